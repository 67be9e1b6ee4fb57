/*
 * Wraps a single status code on top of BaseBean and moves it across Android Parcels. The base
 * fields go first, then status as one int, and the protected Parcel constructor reads them back in
 * that order when called through CREATOR.
 */
package com.welvavan.go.bean.goods;

import android.os.Parcel;

import com.welvavan.go.bean.BaseBean;

public class ProductStatus extends BaseBean
{
    public int status;  // 0: 未开始; 1: 已开始参与; 2: 完成

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The base part must precede status because the Parcel constructor calls super(in) before
        // readInt.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.status);
    }

    public ProductStatus()
    {
    }

    protected ProductStatus(Parcel in)
    {
        super(in);
        this.status = in.readInt();
    }

    public static final Creator<ProductStatus> CREATOR = new Creator<ProductStatus>()
    {
        @Override
        public ProductStatus createFromParcel(Parcel source)
        {
            return new ProductStatus(source);
        }

        @Override
        public ProductStatus[] newArray(int size)
        {
            return new ProductStatus[size];
        }
    };
}
