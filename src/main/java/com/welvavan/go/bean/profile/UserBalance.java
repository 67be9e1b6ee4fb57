/*
 * Carries a user's id and balance through a Parcel, after the BaseBean fields. The balance is kept
 * as text, not a number, and is passed through as received.
 */
package com.welvavan.go.bean.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.go.bean.BaseBean;

/**
 * @Description 用户余额
 */
public class UserBalance extends BaseBean {
    public int userID;
    public String balance;

    public UserBalance() {
    }

    /**
     * Reads the base fields, then userID, then balance, which is the order writeToParcel uses.
     */
    public UserBalance(Parcel in) {
        super(in);
        userID = in.readInt();
        balance = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(userID);
        dest.writeString(balance);
    }

    /**
     * Android uses this to rebuild a UserBalance from a parcel.
     */
    public static final Parcelable.Creator<UserBalance> CREATOR = new Parcelable.Creator<UserBalance>() {
        @Override
        public UserBalance createFromParcel(Parcel source) {
            return new UserBalance(source);
        }

        @Override
        public UserBalance[] newArray(int size) {
            return new UserBalance[size];
        }
    };

}
