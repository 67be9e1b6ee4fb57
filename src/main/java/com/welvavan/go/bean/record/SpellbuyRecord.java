/*
 * Describes one spellbuy record. It holds product ids, name, title, image and period, the spellbuy
 * status, times, buy count and draw link id. It also holds the lucky number, winner name, id and
 * count, the number of people in the spellbuy, prices and a detail URL. These nineteen fields go
 * through a Parcel on their own, with no base class, in one fixed order for both read and write.
 */
package com.welvavan.go.bean.record;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description 拼购记录bean
 */
public class SpellbuyRecord implements Parcelable {
    public int productId;// 商品ID
    public int spellbuyProductId;// 拼购商品id
    public String productName;// 商品名称
    public String productTitle;// 商品标题
    public String productImg;// 商品图片
    public int productPeriod;// 商品期号
    /**
     * spStatus is a string, while BuyRecord keeps its status as an int.
     */
    public String spStatus;// 拼购状态
    public String buyTime;
    public String calcTime;
    public int buyCount;// 购买数量
    public int historyId;// 购买和开奖的关联id
    public String luckyNumber;// 中奖号码
    public String winnerName;// 中奖用户昵称
    public int winnerId;// 中奖用户id
    public int winnerBuyCount;// 中奖用户参加次数
    public int spellbuyCount;// 同时拼购人数
    public int productPrice;// 商品定价
    public int singlePrice;// 商品单价
    public String detailUrl;// 商品详情url

    public SpellbuyRecord() {
    }

    /**
     * Mirrors writeToParcel field by field. Any reorder or type change on one side alone shifts
     * every later value.
     */
    public SpellbuyRecord(Parcel in) {
        productId = in.readInt();
        spellbuyProductId = in.readInt();
        productName = in.readString();
        productTitle = in.readString();
        productImg = in.readString();
        productPeriod = in.readInt();
        spStatus = in.readString();
        buyTime = in.readString();
        calcTime = in.readString();
        buyCount = in.readInt();
        historyId = in.readInt();
        // Read as a string to match writeString. BuyRecord parcels its lucky number as an int, so
        // the two layouts cannot be swapped.
        luckyNumber = in.readString();
        winnerName = in.readString();
        winnerId = in.readInt();
        winnerBuyCount = in.readInt();
        spellbuyCount = in.readInt();
        productPrice = in.readInt();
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
        dest.writeInt(spellbuyProductId);
        dest.writeString(productName);
        dest.writeString(productTitle);
        dest.writeString(productImg);
        dest.writeInt(productPeriod);
        dest.writeString(spStatus);
        dest.writeString(buyTime);
        dest.writeString(calcTime);
        dest.writeInt(buyCount);
        dest.writeInt(historyId);
        dest.writeString(luckyNumber);
        dest.writeString(winnerName);
        dest.writeInt(winnerId);
        dest.writeInt(winnerBuyCount);
        dest.writeInt(spellbuyCount);
        dest.writeInt(productPrice);
        dest.writeInt(singlePrice);
        dest.writeString(detailUrl);
    }

    /**
     * Rebuilds records for Android and for SpellbuyRecordList's readTypedList.
     */
    public static final Parcelable.Creator<SpellbuyRecord> CREATOR = new Parcelable.Creator<SpellbuyRecord>() {
        @Override
        public SpellbuyRecord createFromParcel(Parcel source) {
            return new SpellbuyRecord(source);
        }

        @Override
        public SpellbuyRecord[] newArray(int size) {
            return new SpellbuyRecord[size];
        }
    };
}
