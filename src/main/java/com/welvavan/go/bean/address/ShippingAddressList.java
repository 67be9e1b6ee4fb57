package com.welvavan.go.bean.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.go.bean.PagedBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of ShippingAddress records; the parcel holds the base and paging data, then the typed
 * list, and CREATOR rebuilds it through the public Parcel constructor.
 */
public class ShippingAddressList extends PagedBean {

    public List<ShippingAddress> items = new ArrayList<>();

    public ShippingAddressList() {
        items = new ArrayList<>();

    }

    public ShippingAddressList(Parcel in) {
        super(in);
        // readTypedList fills the list already created by the field initialiser in place, building
        // each element with ShippingAddress.CREATOR.
        in.readTypedList(items, ShippingAddress.CREATOR);

    }

    public static final Parcelable.Creator<ShippingAddressList> CREATOR = new Parcelable.Creator<ShippingAddressList>() {
        public ShippingAddressList readShippingAddressList(Parcel in) {
            return new ShippingAddressList(in);
        }

        public ShippingAddressList[] newShippingAddressListArray(int size) {
            return new ShippingAddressList[size];
        }

        @Override
        public ShippingAddressList createFromParcel(Parcel source) {
            return readShippingAddressList(source);
        }

        @Override
        public ShippingAddressList[] newArray(int size) {
            return newShippingAddressListArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the paging fields so the order matches super(in) followed by
        // readTypedList.
        dest.writeTypedList(items);
    }
}
