/*
 * Carries no state across a Parcel: writeToParcel writes nothing and the Parcel constructor reads
 * nothing. The two stay in step, so a list of medals can sit inside a parcelled user without
 * shifting the reads that follow.
 */
package com.welvavan.sdk.login.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Element of UserDetailInfo's JSON array; no field of it is read by the app.
 */
public class Medal implements Parcelable {

    public Medal() {
    }

    protected Medal(Parcel in) {
    }

    public static final Creator<Medal> CREATOR = new Creator<Medal>() {
        @Override
        public Medal createFromParcel(Parcel in) {
            return new Medal(in);
        }

        @Override
        public Medal[] newArray(int size) {
            return new Medal[size];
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
