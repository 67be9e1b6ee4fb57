/*
 * A paged list of recharge records. Each is a nested RechargeRecord with a creation time, order
 * number, amount, payment method and credited balance. The outer list writes the PagedBean fields,
 * then the items through writeTypedList. The Parcel constructor reads them back into the existing
 * list using the nested creator, and each RechargeRecord writes its five fields in a fixed order.
 */
package com.welvavan.go.bean.record;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.go.bean.PagedBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 充值记录列表
 */
public class RechargeRecordList extends PagedBean {
    public List<RechargeRecord> items = new ArrayList<>();

    public RechargeRecordList() {
        this.items = new ArrayList<>();
    }

    public RechargeRecordList(Parcel in) {
        super(in);
        // The nested creator rebuilds each element. items is already an empty list from its
        // initializer when this line runs.
        in.readTypedList(items, RechargeRecord.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(items);
    }

    public static final Parcelable.Creator<RechargeRecordList> CREATOR = new Parcelable.Creator<RechargeRecordList>() {
        @Override
        public RechargeRecordList createFromParcel(Parcel source) {
            return new RechargeRecordList(source);
        }

        @Override
        public RechargeRecordList[] newArray(int size) {
            return new RechargeRecordList[size];
        }
    };

    /**
     * Implements Parcelable on its own with no base class, so only its five fields go into the
     * parcel.
     */
    public static class RechargeRecord implements Parcelable {
        public String createTime;// 时间
        public String rechargeNo;// 充值单号
        /**
         * money is text while achievedBalance is an int, so the amount stays as received.
         */
        public String money;// 充值金额
        public int paymentMethod;// 支付方式
        public int achievedBalance;// 到账余额

        public RechargeRecord() {
        }

        /**
         * Reads three strings and then two ints, in the same order as writeToParcel.
         */
        public RechargeRecord(Parcel in) {
            createTime = in.readString();
            rechargeNo = in.readString();
            money = in.readString();
            paymentMethod = in.readInt();
            achievedBalance = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(createTime);
            dest.writeString(rechargeNo);
            dest.writeString(money);
            dest.writeInt(paymentMethod);
            dest.writeInt(achievedBalance);
        }

        /**
         * Used by the outer list's readTypedList to rebuild each element.
         */
        public static final Parcelable.Creator<RechargeRecord> CREATOR = new Parcelable.Creator<RechargeRecord>() {
            @Override
            public RechargeRecord createFromParcel(Parcel source) {
                return new RechargeRecord(source);
            }

            @Override
            public RechargeRecord[] newArray(int size) {
                return new RechargeRecord[size];
            }
        };

    }
}
