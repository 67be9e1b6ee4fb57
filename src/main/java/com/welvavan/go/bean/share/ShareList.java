/*
 * A paged list of shares: PagedBean handles the paging fields, and ShareList appends its items,
 * each parceled through ShareInfo's own methods.
 */
package com.welvavan.go.bean.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.go.bean.PagedBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of shares. The parcel holds the base fields, then more and start, then the items.
 */
public class ShareList extends PagedBean {

    public List<ShareInfo> items = new ArrayList<>();

    public ShareList() {
    }

    public ShareList(Parcel in) {
        // The base read must come first, mirroring writeToParcel; otherwise the items would be
        // read from the paging bytes.
        super(in);
        in.readTypedList(items, ShareInfo.CREATOR);
    }

    public static final Parcelable.Creator<ShareList> CREATOR = new Parcelable.Creator<ShareList>() {
        @Override
        public ShareList createFromParcel(Parcel source) {
            return new ShareList(source);
        }

        @Override
        public ShareList[] newArray(int size) {
            return new ShareList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields, in the order the Parcel constructor reads them.
        dest.writeTypedList(items);
    }
}
