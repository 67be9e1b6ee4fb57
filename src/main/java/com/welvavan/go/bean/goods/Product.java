/*
 * Describes a product as used in lists and the shopping cart, and moves it across Android Parcels.
 * writeToParcel and the Parcel constructor handle sixteen fields in one fixed sequence that
 * differs from declaration order: productPeriod sits between productLimit and currentBuyCount.
 * Equality and hashing use only spellbuyProductId and productId, so cart state such as count,
 * limited, msg or disabled does not affect whether two products are equal.
 */
package com.welvavan.go.bean.goods;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable
{
    public int spellbuyProductId;
    public int productId; // 0: 期望清单
    public String productName; // 不需要展示
    public String productTitle; // 展示用
    public String headImage;
    public int productPrice; // 展示用：总价格
    public int singlePrice; // 需要展示：单价
    // 以下字段仅用于购物车
    public int productLimit = 0; // 已开始参与的订单人数
    public int currentBuyCount = 0; // 已购买个数
    public int purchasedCount = 0; // 最后期数时，已购数量
    public int count = 0; // 购物车中个数
    public int limited = 0; // 是否有数量限制，以及限制数量，限制字符串
    /**
     * Starts as an empty string rather than null, so a default-constructed product has a non-null
     * message.
     */
    public String msg = "";
    public int disabled = 0; // 是否暂时不能购买

    //引擎跳转用
    public String detailUrl;
    //在列表中展示时，当前期数，如“第8期”
    public int productPeriod;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.spellbuyProductId);
        dest.writeInt(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.productTitle);
        dest.writeString(this.headImage);
        dest.writeInt(this.productPrice);
        dest.writeInt(this.singlePrice);
        dest.writeInt(this.productLimit);
        // Written out of declaration order. The Parcel constructor reads productPeriod at this
        // same position.
        dest.writeInt(this.productPeriod);
        dest.writeInt(this.currentBuyCount);
        dest.writeInt(this.purchasedCount);
        dest.writeInt(this.count);
        dest.writeInt(this.limited);
        dest.writeString(this.msg);
        dest.writeInt(this.disabled);
        dest.writeString(this.detailUrl);
    }

    public Product()
    {
    }

    public Product(Parcel in)
    {
        this.spellbuyProductId = in.readInt();
        this.productId = in.readInt();
        this.productName = in.readString();
        this.productTitle = in.readString();
        this.headImage = in.readString();
        this.productPrice = in.readInt();
        this.singlePrice = in.readInt();
        this.productLimit = in.readInt();
        this.productPeriod = in.readInt();
        this.currentBuyCount = in.readInt();
        this.purchasedCount = in.readInt();
        this.count = in.readInt();
        this.limited = in.readInt();
        this.msg = in.readString();
        this.disabled = in.readInt();
        this.detailUrl = in.readString();
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>()
    {
        @Override
        public Product createFromParcel(Parcel source)
        {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size)
        {
            return new Product[size];
        }
    };

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        Product product = (Product) o;

        if (spellbuyProductId != product.spellbuyProductId)
        {
            return false;
        }
        // Both ids must match. For example, spellbuyProductId 3 with productId 7 is not equal to
        // spellbuyProductId 3 with productId 0.
        return productId == product.productId;

    }

    @Override
    public int hashCode()
    {
        // Combines the two ids that equals compares. For example, spellbuyProductId 3 and
        // productId 7 give 31 * 3 + 7 = 100, and changing count leaves that value unchanged.
        int result = spellbuyProductId;
        result = 31 * result + productId;
        return result;
    }
}
