/*
 * Describes a product listing entry and moves it across Android Parcels. writeToParcel and the
 * Parcel constructor handle twelve fields in one fixed order, in which productPeriod and
 * productStyle come before detailUrl, although detailUrl is declared first. No equals or hashCode
 * is defined here, so two instances are equal only if they are the same object.
 */
package com.welvavan.go.bean.goods;

import android.os.Parcel;
import android.os.Parcelable;

public class SpellbuyProduct implements Parcelable
{
    public int productId;
    public int spellbuyProductId;
    public String productName;  // 不需要展示
    public String productTitle;
    public int productPrice;
    public int singlePrice;
    public int spellbuyLimit;
    public String headImage;
    public int currentBuyCount; // 已售出

    //引擎跳转用
    public String detailUrl;
    //在列表中展示时，当前期数，如“第8期”
    public int productPeriod;

    //表示购买商品跳转时的页面
    public String productStyle;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.productId);
        dest.writeInt(this.spellbuyProductId);
        dest.writeString(this.productName);
        dest.writeString(this.productTitle);
        dest.writeInt(this.productPrice);
        dest.writeInt(this.singlePrice);
        dest.writeInt(this.spellbuyLimit);
        dest.writeString(this.headImage);
        dest.writeInt(this.currentBuyCount);
        dest.writeInt(this.productPeriod);
        // productStyle goes ahead of detailUrl here, and the Parcel constructor reads them in that
        // same order. Since both are strings, swapping the order on only one side would exchange
        // their values without any error.
        dest.writeString(this.productStyle);
        dest.writeString(this.detailUrl);
    }

    public SpellbuyProduct()
    {
    }

    /**
     * Reads ints and strings in the exact sequence writeToParcel uses; any new field must be added
     * at matching positions in both methods.
     */
    public SpellbuyProduct(Parcel in)
    {
        this.productId = in.readInt();
        this.spellbuyProductId = in.readInt();
        this.productName = in.readString();
        this.productTitle = in.readString();
        this.productPrice = in.readInt();
        this.singlePrice = in.readInt();
        this.spellbuyLimit = in.readInt();
        this.headImage = in.readString();
        this.currentBuyCount = in.readInt();
        this.productPeriod = in.readInt();
        this.productStyle=in.readString();
        this.detailUrl=in.readString();
    }

    public static final Parcelable.Creator<SpellbuyProduct> CREATOR = new Parcelable.Creator<SpellbuyProduct>()
    {
        @Override
        public SpellbuyProduct createFromParcel(Parcel source)
        {
            return new SpellbuyProduct(source);
        }

        @Override
        public SpellbuyProduct[] newArray(int size)
        {
            return new SpellbuyProduct[size];
        }
    };
}
