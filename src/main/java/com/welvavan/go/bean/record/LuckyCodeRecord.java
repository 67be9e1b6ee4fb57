/*
 * A paged record of one product period: name, title, period number, lucky number, count bought and
 * the codes held. PagedBean fields are written first, then these fields in a fixed order, and the
 * Parcel constructor reads them back the same way. Here luckyNumber is a string, while BuyRecord
 * keeps it as an int.
 */
package com.welvavan.go.bean.record;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.go.bean.PagedBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 幸运码记录bean
 */
public class LuckyCodeRecord extends PagedBean {
    public String productName;// 商品名称
    public String productTitle;// 商品标题
    public int productPeriod;// 商品期号
    public String luckyNumber;// 中奖号码
    public int buyCount;// 购买数量
    /**
     * Created at construction so that readStringList in the Parcel constructor has a list to fill.
     */
    public List<String> codes = new ArrayList<>();

    public LuckyCodeRecord() {
        this.codes = new ArrayList<>();
    }

    public LuckyCodeRecord(Parcel in) {
        super(in);
        productName = in.readString();
        productTitle = in.readString();
        productPeriod = in.readInt();
        luckyNumber = in.readString();
        buyCount = in.readInt();
        // readStringList fills codes in place, so codes must not be null. The field initializer
        // guarantees this, because it runs after super(in) and before this body.
        in.readStringList(codes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(productName);
        dest.writeString(productTitle);
        dest.writeInt(productPeriod);
        dest.writeString(luckyNumber);
        dest.writeInt(buyCount);
        dest.writeStringList(codes);
    }

    public static final Parcelable.Creator<LuckyCodeRecord> CREATOR = new Parcelable.Creator<LuckyCodeRecord>() {
        @Override
        public LuckyCodeRecord createFromParcel(Parcel source) {
            return new LuckyCodeRecord(source);
        }

        @Override
        public LuckyCodeRecord[] newArray(int size) {
            return new LuckyCodeRecord[size];
        }
    };
}
