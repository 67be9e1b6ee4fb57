/*
 * Parcelable shipping address holding owner and record ids, recipient, phone, region names, street
 * address, postcode and a status. The Parcel constructor reads three ints and seven strings in
 * exactly the order writeToParcel writes them. Unlike the province and city records, equals
 * compares every field, and hashCode folds the same ten fields in the same order, so equal
 * addresses always hash alike.
 */
package com.welvavan.go.bean.address;

import android.os.Parcel;
import android.os.Parcelable;

public class ShippingAddress implements Parcelable {

    public int id;
    public int userId;
    public String consignee;
    public String phone;
    public String province;
    public String city;
    public String district;
    public String address;
    public String zipCode;
    public int status;

    public ShippingAddress() {
    }

    /**
     * Status is read last because writeToParcel writes it after zipCode; the ints are not grouped
     * together in the stream.
     */
    public ShippingAddress(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        consignee = in.readString();
        phone = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        address = in.readString();
        zipCode = in.readString();
        status = in.readInt();
    }

    public static final Parcelable.Creator<ShippingAddress> CREATOR = new Parcelable.Creator<ShippingAddress>() {
        public ShippingAddress readShippingAddress(Parcel in) {
            return new ShippingAddress(in);
        }

        public ShippingAddress[] newShippingAddressArray(int size) {
            return new ShippingAddress[size];
        }

        @Override
        public ShippingAddress createFromParcel(Parcel source) {
            return readShippingAddress(source);
        }

        @Override
        public ShippingAddress[] newArray(int size) {
            return newShippingAddressArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeString(consignee);
        dest.writeString(phone);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(address);
        dest.writeString(zipCode);
        dest.writeInt(status);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // The getClass check above guarantees this cast succeeds and keeps subclasses from
        // equalling a ShippingAddress.
        ShippingAddress that = (ShippingAddress) o;

        // Int fields are compared first; each string check below treats two nulls as equal and
        // null against a non-null value as different.
        if (id != that.id) {
            return false;
        }
        if (userId != that.userId) {
            return false;
        }
        if (status != that.status) {
            return false;
        }
        if (consignee != null ? !consignee.equals(that.consignee) : that.consignee != null) {
            return false;
        }
        if (phone != null ? !phone.equals(that.phone) : that.phone != null) {
            return false;
        }
        if (province != null ? !province.equals(that.province) : that.province != null) {
            return false;
        }
        if (city != null ? !city.equals(that.city) : that.city != null) {
            return false;
        }
        if (district != null ? !district.equals(that.district) : that.district != null) {
            return false;
        }
        if (address != null ? !address.equals(that.address) : that.address != null) {
            return false;
        }
        // Reaching here means all other fields matched, so the result rests on zipCode alone, with
        // two nulls counting as equal.
        return zipCode != null ? zipCode.equals(that.zipCode) : that.zipCode == null;

    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next field, with null strings contributing 0;
        // int overflow just wraps. Example: id=1, userId=2 gives 1*31+2 = 33 before the strings
        // are mixed in.
        int result = id;
        result = 31 * result + userId;
        result = 31 * result + (consignee != null ? consignee.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (province != null ? province.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (district != null ? district.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (zipCode != null ? zipCode.hashCode() : 0);
        result = 31 * result + status;
        return result;
    }
}
