/*
 * Holds one page of SpellbuyProduct entries and moves it across Android Parcels on top of
 * PagedBean. The base fields go first, then the items as a typed list.
 */
package com.welvavan.go.bean.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.go.bean.PagedBean;

import java.util.ArrayList;
import java.util.List;

public class SpellbuyProductList extends PagedBean
{
    public List<SpellbuyProduct> items = new ArrayList<>();

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.items);
    }

    public SpellbuyProductList()
    {
        items = new ArrayList<>();
    }

    public SpellbuyProductList(Parcel in)
    {
        // After super(in) returns, the field initializer has already made items an empty
        // ArrayList, so readTypedList fills it using SpellbuyProduct.CREATOR.
        super(in);
        in.readTypedList(this.items, SpellbuyProduct.CREATOR);
    }

    public static final Parcelable.Creator<SpellbuyProductList> CREATOR = new Parcelable.Creator<SpellbuyProductList>()
    {
        @Override
        public SpellbuyProductList createFromParcel(Parcel source)
        {
            return new SpellbuyProductList(source);
        }

        @Override
        public SpellbuyProductList[] newArray(int size)
        {
            return new SpellbuyProductList[size];
        }
    };
}
