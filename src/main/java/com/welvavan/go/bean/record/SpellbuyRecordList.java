/*
 * A paged list of spellbuy records with a total count. The Parcel holds the PagedBean fields, then
 * total, then the items, each rebuilt with SpellbuyRecord.CREATOR.
 */
package com.welvavan.go.bean.record;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.go.bean.PagedBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 拼购记录列表bean
 */
public class SpellbuyRecordList extends PagedBean {
    /**
     * total is its own field; nothing here ties it to items.size().
     */
    public int total;// 总计
    public List<SpellbuyRecord> items = new ArrayList<>();

    public SpellbuyRecordList() {
        items = new ArrayList<>();
    }

    public SpellbuyRecordList(Parcel in) {
        super(in);
        total = in.readInt();
        // total must be read before the list because writeToParcel writes it first.
        in.readTypedList(items, SpellbuyRecord.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(total);
        dest.writeTypedList(items);
    }

    /**
     * Android uses this to rebuild a SpellbuyRecordList from a parcel.
     */
    public static final Parcelable.Creator<SpellbuyRecordList> CREATOR = new Parcelable.Creator<SpellbuyRecordList>() {
        @Override
        public SpellbuyRecordList createFromParcel(Parcel source) {
            return new SpellbuyRecordList(source);
        }

        @Override
        public SpellbuyRecordList[] newArray(int size) {
            return new SpellbuyRecordList[size];
        }
    };

}
