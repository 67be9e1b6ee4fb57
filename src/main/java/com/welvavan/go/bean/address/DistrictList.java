/*
 * BaseBean carrying a list of District records, parcelled as the BaseBean data followed by a typed
 * list and read back in the same order by the protected constructor, which CREATOR calls.
 */
package com.welvavan.go.bean.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.go.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class DistrictList extends BaseBean {
    public List<District> items = new ArrayList<>();

    public DistrictList() {
        items = new ArrayList<>();
    }

    protected DistrictList(Parcel in) {
        super(in);
        // createTypedArrayList builds a fresh list with District.CREATOR, replacing the one
        // created by the field initialiser.
        items = in.createTypedArrayList(District.CREATOR);
    }

    public static final Parcelable.Creator<DistrictList> CREATOR = new Parcelable.Creator<DistrictList>() {
        public DistrictList readDistrictList(Parcel in) {
            return new DistrictList(in);
        }

        public DistrictList[] newDistrictListArray(int size) {
            return new DistrictList[size];
        }

        @Override
        public DistrictList createFromParcel(Parcel source) {
            return readDistrictList(source);
        }

        @Override
        public DistrictList[] newArray(int size) {
            return newDistrictListArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data goes first, matching the constructor's super(in) call before it
        // reads the list.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(items);
    }
}
