/*
 * Parcelable city record with numeric city and province ids, a name and a postcode, written and
 * read in the same field order. Equality and hashing use only cname, so two cities with the same
 * name but different ids are equal, and two null names are equal; hashCode returns 0 for a null
 * name, matching equals.
 */
package com.welvavan.go.bean.address;

import android.os.Parcel;
import android.os.Parcelable;

public class City implements Parcelable {
    public int cid;
    public int pid;
    public String cname;
    public String cpostcode;

    public City() {
    }

    public City(Parcel in) {
        cid = in.readInt();
        pid = in.readInt();
        cname = in.readString();
        cpostcode = in.readString();
    }

    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        public City readCity(Parcel in) {
            return new City(in);
        }

        public City[] newCityArray(int size) {
            return new City[size];
        }

        @Override
        public City createFromParcel(Parcel source) {
            return readCity(source);
        }

        @Override
        public City[] newArray(int size) {
            return newCityArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cid);
        dest.writeInt(pid);
        dest.writeString(cname);
        dest.writeString(cpostcode);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        City city = (City) o;
        // Example: City(cid=1, cname="A") equals City(cid=2, cname="A"), since ids are ignored.
        return cname != null ? cname.equals(city.cname) : city.cname == null;
    }

    @Override
    public int hashCode() {
        return cname != null ? cname.hashCode() : 0;
    }
}
