/*
 * Holds how many units of a goods item were bought and the codes tied to that purchase, and
 * carries them through an Android Parcel after the BaseBean fields. The Parcel constructor and
 * writeToParcel must keep one order: base fields, then buyCount, then codes.
 */
package com.welvavan.go.bean.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.go.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 商品拥有的码值
 */
public class GoodsPurchase extends BaseBean {
    /**
     * Starts at zero with an empty code list, so a bean built with the no-argument constructor has
     * no purchases.
     */
    public int buyCount = 0;
    public List<String> codes = new ArrayList<>();

    public GoodsPurchase() {
    }

    /**
     * Reads in the same order writeToParcel writes; the list created here replaces the default
     * empty list.
     */
    protected GoodsPurchase(Parcel in) {
        super(in);
        buyCount = in.readInt();
        codes = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(buyCount);
        dest.writeStringList(codes);
    }

    /**
     * Android uses this to rebuild instances from a parcel; newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<GoodsPurchase> CREATOR = new Parcelable.Creator<GoodsPurchase>() {
        @Override
        public GoodsPurchase createFromParcel(Parcel source) {
            return new GoodsPurchase(source);
        }

        @Override
        public GoodsPurchase[] newArray(int size) {
            return new GoodsPurchase[size];
        }
    };

}
