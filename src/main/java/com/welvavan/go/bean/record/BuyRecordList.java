/*
 * A paged list of purchase records. The PagedBean fields go into the Parcel first, then the items
 * as a typed list, whose elements are rebuilt through BuyRecord.CREATOR.
 */
package com.welvavan.go.bean.record;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.go.bean.PagedBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 购买记录列表
 */
public class BuyRecordList extends PagedBean {
    public List<BuyRecord> items = new ArrayList<>();

    /**
     * Reassigning items here gives the same kind of empty list the field initializer already set.
     */
    public BuyRecordList() {
        this.items = new ArrayList<>();
    }

    public BuyRecordList(Parcel in) {
        super(in);
        // readTypedList fills the existing list. It relies on items already existing, which holds
        // because field initializers run after super(in) and before this line.
        in.readTypedList(items, BuyRecord.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes each BuyRecord through its own writeToParcel, which matches the
        // read side.
        dest.writeTypedList(items);
    }

    public static final Parcelable.Creator<BuyRecordList> CREATOR = new Parcelable.Creator<BuyRecordList>() {
        @Override
        public BuyRecordList createFromParcel(Parcel source) {
            return new BuyRecordList(source);
        }

        @Override
        public BuyRecordList[] newArray(int size) {
            return new BuyRecordList[size];
        }
    };
}
