/*
 * BaseBean carrying a list of City records; its parcel holds the BaseBean data followed by the
 * typed list, and the Parcel constructor reads them back in that order.
 */
package com.welvavan.go.bean.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.go.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class CityList extends BaseBean {
    public List<City> items = new ArrayList<>();

    public CityList() {
        items = new ArrayList<>();
    }

    protected CityList(Parcel in) {
        super(in);
        // Replaces the list from the field initialiser with a new list built by City.CREATOR.
        items = in.createTypedArrayList(City.CREATOR);
    }

    public static final Parcelable.Creator<CityList> CREATOR = new Parcelable.Creator<CityList>() {
        public CityList readCityList(Parcel in) {
            return new CityList(in);
        }

        public CityList[] newCityListArray(int size) {
            return new CityList[size];
        }

        @Override
        public CityList createFromParcel(Parcel source) {
            return readCityList(source);
        }

        @Override
        public CityList[] newArray(int size) {
            return newCityListArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after super.writeToParcel to match the read order in the constructor.
        dest.writeTypedList(items);
    }
}
