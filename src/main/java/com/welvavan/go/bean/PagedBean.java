/*
 * Base for paged list beans that adds a more flag and a start offset to BaseBean's parcel data,
 * read and written after the superclass fields in the same order.
 */
package com.welvavan.go.bean;

import android.os.Parcel;

public abstract class PagedBean extends BaseBean {

    public int more;
    public int start;

    public PagedBean() {
    }

    public PagedBean(Parcel src) {
        super(src);
        more = src.readInt();
        start = src.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(more);
        dest.writeInt(start);
    }

    @Override
    public String toString() {
        return "[more = " + more +
                ", start = " + start + " ] + " + super.toString();
    }
}
