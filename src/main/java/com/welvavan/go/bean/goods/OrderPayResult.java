/*
 * Holds the outcome of paying for an order (order number, money amounts, balance use and two URLs)
 * and moves it across Android Parcels on top of BaseBean. writeToParcel lets the base class write
 * first, then writes eight fields. The Parcel constructor reads the base part via super(in), then
 * the same eight fields in the same order.
 */
package com.welvavan.go.bean.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.go.bean.BaseBean;

public class OrderPayResult extends BaseBean
{
    // 必选
    public int orderId;
    public String orderNo;
    public String totalMoney;
    // 可选
    public int bankMoney;
    public String accountBalance;
    public int useBalance;
    public String notifyUrl;
    public String resultUrl;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.orderId);
        dest.writeString(this.orderNo);
        dest.writeString(this.totalMoney);
        dest.writeInt(this.bankMoney);
        dest.writeString(this.accountBalance);
        dest.writeInt(this.useBalance);
        dest.writeString(this.notifyUrl);
        dest.writeString(this.resultUrl);
    }

    public OrderPayResult()
    {
    }

    public OrderPayResult(Parcel in)
    {
        super(in);
        this.orderId = in.readInt();
        this.orderNo = in.readString();
        this.totalMoney = in.readString();
        this.bankMoney = in.readInt();
        this.accountBalance = in.readString();
        this.useBalance = in.readInt();
        this.notifyUrl = in.readString();
        this.resultUrl = in.readString();
    }

    public static final Parcelable.Creator<OrderPayResult> CREATOR = new Parcelable.Creator<OrderPayResult>()
    {
        @Override
        public OrderPayResult createFromParcel(Parcel source)
        {
            return new OrderPayResult(source);
        }

        @Override
        public OrderPayResult[] newArray(int size)
        {
            return new OrderPayResult[size];
        }
    };
}
