/*
 * BaseBean carrying a list of Province records; the parcel holds the BaseBean data and then the
 * typed list, and CREATOR rebuilds it through the protected constructor in that order.
 */
package com.welvavan.go.bean.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.go.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ProvinceList extends BaseBean {
    public List<Province> items = new ArrayList<>();

    public ProvinceList() {
        items = new ArrayList<>();
    }

    protected ProvinceList(Parcel in) {
        super(in);
        // Province.CREATOR rebuilds each element, and the returned list replaces the initialiser's
        // empty one.
        items = in.createTypedArrayList(Province.CREATOR);
    }

    public static final Parcelable.Creator<ProvinceList> CREATOR = new Parcelable.Creator<ProvinceList>() {
        public ProvinceList readProvinceList(Parcel in) {
            return new ProvinceList(in);
        }

        public ProvinceList[] newProvinceListArray(int size) {
            return new ProvinceList[size];
        }

        @Override
        public ProvinceList createFromParcel(Parcel source) {
            return readProvinceList(source);
        }

        @Override
        public ProvinceList[] newArray(int size) {
            return newProvinceListArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay before writeTypedList because the constructor calls super(in) before reading
        // the list.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(items);
    }

}
