package com.welvavan.go.bean.address;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable district. did and cid are boxed but travel as plain ints.
 */
public class District implements Parcelable {
    public Integer did;
    public Integer cid;
    public String dname;

    public District() {
    }

    /**
     * readInt always yields a value, so did and cid are non-null after unparcelling. Order matches
     * writeToParcel.
     */
    public District(Parcel in) {
        did = in.readInt();
        cid = in.readInt();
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
        dest.writeInt(did);
        dest.writeInt(cid);
        dest.writeString(dname);
    }
}
