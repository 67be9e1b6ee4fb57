/*
 * Represents an order for checkout on top of BaseBean: a list of ordered products plus order
 * number, totals, account balance and a balance flag, carried across Android Parcels. Each
 * OrderProduct writes ten fields and reads them back in the same order. The outer class writes
 * base fields, productCount and the product list as a typed list, then the order fields, with
 * useBalance last. Android rebuilds both types through their CREATOR objects, which call the
 * Parcel constructors.
 */
package com.welvavan.go.bean.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.go.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class OrderDetail extends BaseBean
{
    /**
     * One line item of an order. Its price fields are ints, and count starts at 0 for a new
     * instance.
     */
    public static class OrderProduct implements Parcelable
    {
        public int spellbuyProductId;
        public int productId; // 0: 期望清单
        public String productName; // 不需要展示
        public String productTitle; // 展示用
        public String headImage;
        public int productPrice; // 展示用：总价格
        public int singlePrice; // 需要展示：单价
        public int count = 0;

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
            // productPeriod is written before count, out of declaration order. The Parcel
            // constructor reads it at the same position, and both sides must keep that order.
            dest.writeInt(this.productPeriod);
            dest.writeInt(this.count);
            dest.writeString(this.detailUrl);
        }

        public OrderProduct()
        {
        }

        public OrderProduct(Parcel in)
        {
            this.spellbuyProductId = in.readInt();
            this.productId = in.readInt();
            this.productName = in.readString();
            this.productTitle = in.readString();
            this.headImage = in.readString();
            this.productPrice = in.readInt();
            this.singlePrice = in.readInt();
            this.productPeriod=in.readInt();
            this.count = in.readInt();
            this.detailUrl = in.readString();
        }

        public static final Parcelable.Creator<OrderProduct> CREATOR = new Parcelable.Creator<OrderProduct>()
        {
            @Override
            public OrderProduct createFromParcel(Parcel source)
            {
                return new OrderProduct(source);
            }

            @Override
            public OrderProduct[] newArray(int size)
            {
                return new OrderProduct[size];
            }
        };
    }

    /**
     * Counter kept separately from items.size(); nothing here sets either one from the other.
     */
    public int productCount = 0;
    public List<OrderProduct> items = new ArrayList<>();

    // 可选
    public int useBalance = 0;

    // 必选
    public int orderId;
    public String orderNo;
    /**
     * totalMoney and accountBalance travel as strings, unlike the int prices of the line items, so
     * they use writeString and readString.
     */
    public String totalMoney;
    public String accountBalance;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.productCount);
        dest.writeTypedList(this.items);
        dest.writeInt(this.orderId);
        dest.writeString(this.orderNo);
        dest.writeString(this.totalMoney);
        dest.writeString(this.accountBalance);
        // useBalance is written last although it is declared before orderId. The Parcel
        // constructor reads it last as well.
        dest.writeInt(this.useBalance);
    }

    public OrderDetail()
    {
        items = new ArrayList<>();
    }

    /**
     * super(in) runs before the field initializers, so items is an empty ArrayList by the time
     * readTypedList fills it using OrderProduct.CREATOR.
     */
    public OrderDetail(Parcel in)
    {
        super(in);
        this.productCount = in.readInt();
        in.readTypedList(this.items, OrderProduct.CREATOR);
        this.orderId = in.readInt();
        this.orderNo = in.readString();
        this.totalMoney = in.readString();
        this.accountBalance = in.readString();
        this.useBalance = in.readInt();
    }

    public static final Creator<OrderDetail> CREATOR = new Creator<OrderDetail>()
    {
        @Override
        public OrderDetail createFromParcel(Parcel source)
        {
            return new OrderDetail(source);
        }

        @Override
        public OrderDetail[] newArray(int size)
        {
            return new OrderDetail[size];
        }
    };
}
