package com.welvavan.sdk.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.sdk.module.BaseModule;

/**
 * Parcelable holder for an account's bound email, phone and bindByNumber, passed between Android
 * components.
 */
public class BindInfo extends BaseModule implements Parcelable {

    public String email;
    public String phone;
    public String bindByNumber;

    /**
     * Reads the three strings in the same order that writeToParcel writes them; changing one order
     * without the other shifts values into the wrong fields.
     */
    public BindInfo(Parcel in) {
        this.email = in.readString();
        this.phone = in.readString();
        this.bindByNumber = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
     */
    public static final Creator<BindInfo> CREATOR = new Creator<BindInfo>() {
        @Override
        public BindInfo createFromParcel(Parcel in) {
            return new BindInfo(in);
        }

        @Override
        public BindInfo[] newArray(int size) {
            return new BindInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(bindByNumber);
    }
}
