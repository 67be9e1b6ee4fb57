/*
 * Parcelable record of a password-recovery result: a numeric id, contact email and phone, a
 * proc_id and a url. The Parcel constructor and writeToParcel must agree on field order and types.
 */
package com.welvavan.sdk.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.sdk.module.BaseModule;

public class FindPwdInfo extends BaseModule implements Parcelable {

    public long id;
    public String email;
    public String phone;
    public String proc_id;
    public String url;

    public FindPwdInfo(Parcel in) {
        // The long id comes first; reading it as a string or reordering it would misalign every
        // later field.
        this.id = in.readLong();
        this.email = in.readString();
        this.phone = in.readString();
        this.proc_id = in.readString();
        this.url = in.readString();
    }

    public static final Creator<FindPwdInfo> CREATOR = new Creator<FindPwdInfo>() {
        @Override
        public FindPwdInfo createFromParcel(Parcel in) {
            return new FindPwdInfo(in);
        }

        @Override
        public FindPwdInfo[] newArray(int size) {
            return new FindPwdInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns zero because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(proc_id);
        dest.writeString(url);
    }
}
