/*
 * Holds a recharge order, with its order number, amount, and notify and result URLs, and passes it
 * through a Parcel after the BaseBean fields. money is an int here, while the records in
 * RechargeRecordList keep money as a string.
 */
package com.welvavan.go.bean.record;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.go.bean.BaseBean;

/**
 * @Description 充值订单详细信息
 */
public class RechargeOrder extends BaseBean {
    public String rechargeNo;// 充值订单号
    public int money;// 充值金额
    public String notifyUrl;
    public String resultUrl;

    public RechargeOrder() {
    }

    /**
     * Reads the base fields, then rechargeNo, money, notifyUrl and resultUrl, in the order
     * writeToParcel uses. A change to one side must be made on the other.
     */
    public RechargeOrder(Parcel in) {
        super(in);
        rechargeNo = in.readString();
        money = in.readInt();
        notifyUrl = in.readString();
        resultUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(rechargeNo);
        dest.writeInt(money);
        dest.writeString(notifyUrl);
        dest.writeString(resultUrl);
    }

    /**
     * Android uses this to rebuild a RechargeOrder from a parcel.
     */
    public static final Parcelable.Creator<RechargeOrder> CREATOR = new Parcelable.Creator<RechargeOrder>() {
        @Override
        public RechargeOrder createFromParcel(Parcel source) {
            return new RechargeOrder(source);
        }

        @Override
        public RechargeOrder[] newArray(int size) {
            return new RechargeOrder[size];
        }
    };

}
