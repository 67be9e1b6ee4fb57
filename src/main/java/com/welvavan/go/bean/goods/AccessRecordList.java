/*
 * Holds one page of access records and carries it across Android Parcels. The outer list lets the
 * paged base class write its fields first, then writes total, then the records as a typed list.
 * Each AccessRecord writes its seven fields in a fixed order, and its Parcel constructor reads
 * them back in that same order. Android rebuilds either type through its static CREATOR, which
 * calls the matching Parcel constructor.
 */
package com.welvavan.go.bean.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.go.bean.PagedBean;

import java.util.ArrayList;
import java.util.List;

public class AccessRecordList extends PagedBean
{
    /**
     * One access entry whose write and read sequences list the same seven fields in the same
     * order: an int, four strings, an int, then two strings. A new field must be added at the same
     * position in both methods.
     */
    public static class AccessRecord implements Parcelable
    {
        /**
         * count : 62
         * time : 2016-09-12
         * location : 广东广州
         * userId : 12
         * userName : username
         * userAvatar : null
         */

        public int count;
        public String time;
        public String ip;
        public String location;
        public int userId;
        public String userName;
        public String userAvatar;

        @Override
        public int describeContents()
        {
            return 0;
        }

        public AccessRecord()
        {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Reading them in any other
         * order would misread every value after the first mismatch.
         */
        public AccessRecord(Parcel in)
        {
            this.count = in.readInt();
            this.time = in.readString();
            this.ip = in.readString();
            this.location = in.readString();
            this.userId = in.readInt();
            this.userName = in.readString();
            this.userAvatar = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(this.count);
            dest.writeString(this.time);
            dest.writeString(this.ip);
            dest.writeString(this.location);
            dest.writeInt(this.userId);
            dest.writeString(this.userName);
            dest.writeString(this.userAvatar);
        }

        public static final Creator<AccessRecord> CREATOR = new Creator<AccessRecord>()
        {
            @Override
            public AccessRecord createFromParcel(Parcel source)
            {
                return new AccessRecord(source);
            }

            @Override
            public AccessRecord[] newArray(int size)
            {
                return new AccessRecord[size];
            }
        };
    }

    /**
     * Sent as its own int after the base fields; nothing here ties it to items.size().
     */
    public int total;
    public List<AccessRecord> items = new ArrayList<>();

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The parent's fields go first so that the Parcel constructor, which calls super(in)
        // before reading total, finds them at the front of the stream.
        super.writeToParcel(dest, flags);
        dest.writeInt(total);
        dest.writeTypedList(items);
    }

    public AccessRecordList()
    {
        items = new ArrayList<>();
    }

    /**
     * Field initializers run after super(in), so items is already an empty ArrayList when
     * readTypedList fills it with records built by AccessRecord.CREATOR.
     */
    public AccessRecordList(Parcel in)
    {
        super(in);
        this.total = in.readInt();
        in.readTypedList(this.items, AccessRecord.CREATOR);
    }

    public static final Parcelable.Creator<AccessRecordList> CREATOR = new Parcelable.Creator<AccessRecordList>()
    {
        @Override
        public AccessRecordList createFromParcel(Parcel source)
        {
            return new AccessRecordList(source);
        }

        @Override
        public AccessRecordList[] newArray(int size)
        {
            return new AccessRecordList[size];
        }
    };
}
