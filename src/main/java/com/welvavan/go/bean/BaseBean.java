/*
 * Reads and writes the response envelope fields. Success depends on status alone, so the 0 of a
 * default-constructed bean counts as failure.
 */
package com.welvavan.go.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Envelope of every shop response: status 1 means success, msg carries the server's text. Parcel
 * order is status, then msg; subclasses write their own fields after super.writeToParcel.
 */
public class BaseBean implements Parcelable {

    public int status;
    public String msg;

    public BaseBean() {
    }

    /**
     * Must read in the order writeToParcel writes. Subclass constructors call this first and then
     * read their own fields.
     */
    protected BaseBean(Parcel in) {
        status = in.readInt();
        msg = in.readString();
    }

    public boolean isSucc() {
        return status == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(msg);
    }

    @Override
    public String toString() {
        return "[status = " + status + ", msg = " + msg + "]";
    }
}
