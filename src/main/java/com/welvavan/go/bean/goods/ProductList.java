/*
 * Holds a list of products with a product count and an integer total, and moves it across Android
 * Parcels on top of BaseBean. Base fields are written first, then productCount, totalMoney and the
 * products as a typed list. The Parcel constructor reads them back in that same order.
 */
package com.welvavan.go.bean.goods;

import android.os.Parcel;

import com.welvavan.go.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ProductList extends BaseBean
{
    public int productCount = 0;
    public int totalMoney = 0;
    public List<Product> items = new ArrayList<>();

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.productCount);
        dest.writeInt(this.totalMoney);
        dest.writeTypedList(this.items);
    }

    public ProductList()
    {
        items = new ArrayList<>();
    }

    public ProductList(Parcel in)
    {
        super(in);
        this.productCount = in.readInt();
        this.totalMoney = in.readInt();
        // items already holds an empty ArrayList from its initializer, which runs after super(in),
        // so readTypedList fills it with Product objects built by Product.CREATOR.
        in.readTypedList(this.items, Product.CREATOR);
    }

    public static final Creator<ProductList> CREATOR = new Creator<ProductList>()
    {
        @Override
        public ProductList createFromParcel(Parcel source)
        {
            return new ProductList(source);
        }

        @Override
        public ProductList[] newArray(int size)
        {
            return new ProductList[size];
        }
    };
}
