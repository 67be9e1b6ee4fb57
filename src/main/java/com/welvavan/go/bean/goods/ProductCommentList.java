/*
 * Holds one page of product comments and moves it across Android Parcels on top of PagedBean. The
 * base class writes and reads its fields first, and the comments follow as a typed list.
 */
package com.welvavan.go.bean.goods;

import android.os.Parcel;

import com.welvavan.go.bean.PagedBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评论列表
 */
public class ProductCommentList extends PagedBean {

    public List<ProductComment> comments=new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(comments);
    }

    public ProductCommentList() {

    }

    protected ProductCommentList(Parcel in) {
        super(in);
        // createTypedArrayList builds a new list using ProductComment.CREATOR and replaces the
        // list the field initializer created.
        comments=in.createTypedArrayList(ProductComment.CREATOR);
    }

    public static final Creator<ProductCommentList> CREATOR = new Creator<ProductCommentList>() {
        @Override
        public ProductCommentList createFromParcel(Parcel source) {
            return new ProductCommentList(source);
        }

        @Override
        public ProductCommentList[] newArray(int size) {
            return new ProductCommentList[size];
        }
    };
}
