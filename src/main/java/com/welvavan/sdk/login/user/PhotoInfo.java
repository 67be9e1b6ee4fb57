/*
 * Holds no state through a Parcel: nothing is written and nothing is read back. Those two sides
 * must stay matched, so photos parcelled inside a user leave the reads after them in place, each
 * coming back as an empty instance.
 */
package com.welvavan.sdk.login.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Element of UserDetailInfo's JSON array; no field of it is read by the app.
 */
public class PhotoInfo implements Parcelable {

    public PhotoInfo() {
    }

    protected PhotoInfo(Parcel in) {
    }

    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
