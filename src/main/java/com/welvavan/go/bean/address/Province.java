/*
 * Parcelable province record with an id and a name, parcelled as an int then a string in matching
 * order. Equality and hashing depend only on pname, so provinces with the same name and different
 * ids are equal, two null names are equal, and a null name hashes to 0, keeping hashCode
 * consistent with equals.
 */
package com.welvavan.go.bean.address;

import android.os.Parcel;
import android.os.Parcelable;

public class Province implements Parcelable {
    public int pid;
    public String pname;

    public Province() {
    }

    public Province(Parcel in) {
        pid = in.readInt();
        pname = in.readString();
    }

    public static final Parcelable.Creator<Province> CREATOR = new Parcelable.Creator<Province>() {
        public Province readProvince(Parcel in) {
            return new Province(in);
        }

        public Province[] newProvinceArray(int size) {
            return new Province[size];
        }

        @Override
        public Province createFromParcel(Parcel source) {
            return readProvince(source);
        }

        @Override
        public Province[] newArray(int size) {
            return newProvinceArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pid);
        dest.writeString(pname);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Province province = (Province) o;
        // Example: Province(pid=1, pname="X") and Province(pid=9, pname="X") are equal, so a hash
        // set keeps only one of them.
        return pname != null ? pname.equals(province.pname) : province.pname == null;
    }

    @Override
    public int hashCode() {
        return pname != null ? pname.hashCode() : 0;
    }
}
