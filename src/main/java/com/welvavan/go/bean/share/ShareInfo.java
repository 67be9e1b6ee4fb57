/*
 * Parcels a share so it can travel between screens. writeToParcel and the Parcel constructor use
 * the same field order. CREATOR is what Parcel calls to rebuild a share, including inside
 * ShareList's typed list.
 */
package com.welvavan.go.bean.share;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One published share of a won prize. Passed to the share detail screen as extra "share_info".
 */
public class ShareInfo implements Parcelable {
    public String userFace;// 用户头像
    public String userName;// 用户昵称
    public String shareDate;// 晒单时间
    public String shareTitle;// 晒单标题
    public String shareContent;// 晒单内容
    public String productName;// 商品名称
    public int productPeriod;// 商品期号
    public int buyNumberCount;// 本期参与人次
    public int randomNumber;// 幸运号码
    public String announcedTime;// 揭晓时间
    /**
     * Created together with the object, so the Parcel constructor has a list to read into.
     */
    public List<String> images = new ArrayList<>();// 晒单图片

    public ShareInfo() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public ShareInfo(Parcel in) {
        userFace = in.readString();
        userName = in.readString();
        shareDate = in.readString();
        shareTitle = in.readString();
        shareContent = in.readString();
        productName = in.readString();
        // A new field must go in at the same place here and in writeToParcel; any mismatch shifts
        // every later read.
        productPeriod = in.readInt();
        buyNumberCount = in.readInt();
        randomNumber = in.readInt();
        announcedTime = in.readString();
        in.readStringList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userFace);
        dest.writeString(userName);
        dest.writeString(shareDate);
        dest.writeString(shareTitle);
        dest.writeString(shareContent);
        dest.writeString(productName);
        dest.writeInt(productPeriod);
        dest.writeInt(buyNumberCount);
        dest.writeInt(randomNumber);
        dest.writeString(announcedTime);
        dest.writeStringList(images);
    }

    /**
     * Parcelable looks up a public static field with exactly this name; ShareList's readTypedList
     * also passes it in to rebuild each item.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
