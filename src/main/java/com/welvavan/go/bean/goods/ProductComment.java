/*
 * Holds a single product comment and moves it across Android Parcels. writeToParcel writes nick,
 * icon, time and comment, and the protected Parcel constructor, reached through CREATOR, reads
 * them in the same order. address is left out of both, so it comes back null after a round trip.
 */
package com.welvavan.go.bean.goods;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单条评论
 */
public class ProductComment implements Parcelable {

    //昵称
    public String nick;
    //头像
    public String icon;
    //评论时间
    public long time;
    //评论
    public String comment;
    //地址，不参与序列化
    public String address;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nick);
        dest.writeString(this.icon);
        dest.writeLong(this.time);
        dest.writeString(this.comment);
    }

    public ProductComment() {
    }

    /**
     * Protected, yet CREATOR can still call it because CREATOR is declared inside the same class.
     */
    protected ProductComment(Parcel in) {
        this.nick = in.readString();
        this.icon = in.readString();
        this.time = in.readLong();
        this.comment = in.readString();
    }

    public static final Creator<ProductComment> CREATOR = new Creator<ProductComment>() {
        @Override
        public ProductComment createFromParcel(Parcel source) {
            return new ProductComment(source);
        }

        @Override
        public ProductComment[] newArray(int size) {
            return new ProductComment[size];
        }
    };
}
