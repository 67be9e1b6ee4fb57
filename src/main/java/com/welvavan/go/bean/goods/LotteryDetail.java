/*
 * Carries the detail of one lottery round on top of BaseBean, covering the product, progress
 * counts, timing, winner and result data, and moves it across Android Parcels. writeToParcel lets
 * the base class write first and then writes its 22 fields. The Parcel constructor reads the base
 * part through super(in), then the same 22 fields in the same order. JSON mapping follows the
 * public field names, except for status, whose key is set by the annotation.
 */
package com.welvavan.go.bean.goods;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.welvavan.go.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情
 */
public class LotteryDetail extends BaseBean {

    /**
     * spellbuyProductId : 3678
     * productId : 1678
     * status : 1
     * name : 永不老化的iPhone 6 5s全网通手机
     * isSL : 1
     * productPrice : 998
     * title : 【官方直降】永不老化的iPhone 6 5s全网通手机
     * period : 1
     * totalCount : 630
     * buyedCount : 213
     * startDate : 2016-10-10 22:10:00
     * endDate : 2016-12-10 22:10:00
     * countDown : -1233899626
     * location : 广东·广州
     * buyCount : 123
     * calcTime : 2016-10-20 22:10:00
     * luckyNumber : 382325
     * newSpellbuyProductId : 3679
     */

    public int spellbuyProductId;
    public int productId;
    //1-进行中；2-已开奖；0-未上线；(JSON key lotteryStatus; "status" is the BaseBean envelope)
    @SerializedName("lotteryStatus")
    public int status;
    public String name;
    public String title;
    /**
     * Starts as an empty list, so a default-constructed object holds an empty images list rather
     * than null.
     */
    public List<String> images=new ArrayList<>();
    public int period;
    public int totalCount;
    public int buyedCount;
    public String startDate;
    public String endDate;
    /**
     * Held as a long and written with writeLong, so the read side must call readLong at the same
     * position.
     */
    public long countDown;
    public String introUrl;
    public String winRecordUrl;
    public String winner;
    public String avatar;
    public String location;
    public int buyCount;
    public String calcTime;
    public int luckyNumber;
    public String calcUrl;
    //新一期商品的id
    public int newSpellbuyProductId;

    public LotteryDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, matching the super(in) call that starts the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.spellbuyProductId);
        dest.writeInt(this.productId);
        dest.writeInt(this.status);
        dest.writeString(this.name);
        dest.writeString(this.title);
        // The string list is written with its length ahead of its items. createStringArrayList
        // reads it back into a new list.
        dest.writeStringList(this.images);
        dest.writeInt(this.period);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.buyedCount);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeLong(this.countDown);
        dest.writeString(this.introUrl);
        dest.writeString(this.winRecordUrl);
        dest.writeString(this.winner);
        dest.writeString(this.avatar);
        dest.writeString(this.location);
        dest.writeInt(this.buyCount);
        dest.writeString(this.calcTime);
        dest.writeInt(this.luckyNumber);
        dest.writeString(this.calcUrl);
        dest.writeInt(this.newSpellbuyProductId);
    }

    /**
     * Reads in the exact order writeToParcel wrote. A new field must be inserted at the same
     * position in both methods, or every later value is misread.
     */
    public LotteryDetail(Parcel in) {
        super(in);
        this.spellbuyProductId = in.readInt();
        this.productId = in.readInt();
        this.status = in.readInt();
        this.name = in.readString();
        this.title = in.readString();
        // Assigns a new list built from the stream, replacing the one the field initializer
        // created.
        this.images = in.createStringArrayList();
        this.period = in.readInt();
        this.totalCount = in.readInt();
        this.buyedCount = in.readInt();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.countDown = in.readLong();
        this.introUrl = in.readString();
        this.winRecordUrl = in.readString();
        this.winner = in.readString();
        this.avatar = in.readString();
        this.location = in.readString();
        this.buyCount = in.readInt();
        this.calcTime = in.readString();
        this.luckyNumber = in.readInt();
        this.calcUrl = in.readString();
        this.newSpellbuyProductId = in.readInt();
    }

    public static final Creator<LotteryDetail> CREATOR = new Creator<LotteryDetail>() {
        @Override
        public LotteryDetail createFromParcel(Parcel source) {
            return new LotteryDetail(source);
        }

        @Override
        public LotteryDetail[] newArray(int size) {
            return new LotteryDetail[size];
        }
    };
}
