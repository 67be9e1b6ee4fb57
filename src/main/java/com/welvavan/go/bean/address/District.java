/*
 * Parcelable district entry holding its own id, a city id and a name, with no equals or hashCode,
 * so instances compare by identity.
 */
package com.welvavan.go.bean.address;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable district. did and cid are boxed and travel as values, so a null id stays null.
 */
public class District implements Parcelable {
    public Integer did;
    public Integer cid;
    public String dname;

    public District() {
    }

    /**
     * Order matches writeToParcel.
     */
    public District(Parcel in) {
        // readValue needs a class loader; Integer's loader is passed, and the cast expects an
        // Integer or null to have been written.
        did = (Integer) in.readValue(Integer.class.getClassLoader());
        cid = (Integer) in.readValue(Integer.class.getClassLoader());
        dname = in.readString();
    }

    public static final Creator<District> CREATOR = new Creator<District>() {
        public District readDistrict(Parcel in) {
            return new District(in);
        }

        public District[] newDistrictArray(int size) {
            return new District[size];
        }

        @Override
        public District createFromParcel(Parcel source) {
            return readDistrict(source);
        }

        @Override
        public District[] newArray(int size) {
            return newDistrictArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so unlike writeInt this takes extra bytes per
        // id but can carry null.
        dest.writeValue(did);
        dest.writeValue(cid);
        dest.writeString(dname);
    }
}
