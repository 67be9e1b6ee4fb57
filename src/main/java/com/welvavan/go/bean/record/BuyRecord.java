/*
 * Describes one purchase record: the product, its period, draw and share status, times, count,
 * lucky number and prices. It moves through a Parcel without a base class. The Parcel holds only
 * values in sequence, with no names, so the constructor and writeToParcel must handle every field
 * in the same order and type. productPrice comes before spellbuyProductId in both, which differs
 * from the declaration order.
 */
package com.welvavan.go.bean.record;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description 购买记录
 */
public class BuyRecord implements Parcelable {
    public int productId;// 商品ID
    public String productName;// 商品名称
    public String productTitle;// 商品标题
    public String productImg;// 商品图片
    public int productPeriod;// 商品期号
    public int status;// 开奖状态
    public int shareStatus;// 玩家晒单状态
    public int shareId;// 晒单ID
    /**
     * buyTime and calcTime are kept as strings as received; nothing here parses them.
     */
    public String buyTime;
    public String calcTime;
    public int buyCount;// 购买数量
    public int historyId;// 购买和开奖的关联id
    public int luckyNumber;// 中奖号码
    public int spellbuyProductId;// 拼购商品id
    public int productPrice;// 商品定价
    public int singlePrice;// 商品单价
    public String detailUrl;// 商品详情url

    public BuyRecord() {
    }

    /**
     * Mirrors writeToParcel. If only one side is reordered, every later value shifts into the
     * wrong field, for example an int read where a string was written.
     */
    public BuyRecord(Parcel in) {
        productId = in.readInt();
        productName = in.readString();
        productTitle = in.readString();
        productImg = in.readString();
        productPeriod = in.readInt();
        status = in.readInt();
        shareStatus = in.readInt();
        shareId = in.readInt();
        buyTime = in.readString();
        calcTime = in.readString();
        buyCount = in.readInt();
        historyId = in.readInt();
        luckyNumber = in.readInt();
        // productPrice is read before spellbuyProductId, as in writeToParcel, so the two still
        // line up.
        productPrice = in.readInt();
        spellbuyProductId = in.readInt();
        singlePrice = in.readInt();
        detailUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        dest.writeString(productName);
        dest.writeString(productTitle);
        dest.writeString(productImg);
        dest.writeInt(productPeriod);
        dest.writeInt(status);
        dest.writeInt(shareStatus);
        dest.writeInt(shareId);
        dest.writeString(buyTime);
        dest.writeString(calcTime);
        dest.writeInt(buyCount);
        dest.writeInt(historyId);
        dest.writeInt(luckyNumber);
        dest.writeInt(productPrice);
        dest.writeInt(spellbuyProductId);
        dest.writeInt(singlePrice);
        dest.writeString(detailUrl);
    }

    /**
     * Rebuilds records for Android and for BuyRecordList's readTypedList.
     */
    public static final Parcelable.Creator<BuyRecord> CREATOR = new Parcelable.Creator<BuyRecord>() {
        @Override
        public BuyRecord createFromParcel(Parcel source) {
            return new BuyRecord(source);
        }

        @Override
        public BuyRecord[] newArray(int size) {
            return new BuyRecord[size];
        }
    };
}
