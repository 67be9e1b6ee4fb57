/*
 * Describes one goods item as plain fields with getters and setters, and moves it across Android
 * Parcels. writeToParcel and the Parcel constructor handle the seven fields in the same fixed
 * order, with id as a long and title as the only string. Equality and hashing consider only id and
 * title, so two copies that differ in counts, icon or step size compare equal. toString prints
 * just the title and the two counts.
 */
package com.welvavan.go.bean.goods;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsInfo implements Parcelable
{
    public long id;
    public int icon;
    public String title;
    public int totalCount;
    public int remainCount;
    public int joinTime;
    public int stepSize;

    public GoodsInfo()
    {
    }

    /**
     * Mirrors writeToParcel: one long, one int, one string, then four ints, in that order.
     */
    public GoodsInfo(Parcel in)
    {
        this.id = in.readLong();
        this.icon = in.readInt();
        this.title = in.readString();
        this.totalCount = in.readInt();
        this.remainCount = in.readInt();
        this.joinTime = in.readInt();
        this.stepSize = in.readInt();
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public int getIcon()
    {
        return icon;
    }

    public void setIcon(int icon)
    {
        this.icon = icon;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }

    public int getRemainCount()
    {
        return remainCount;
    }

    public void setRemainCount(int remainCount)
    {
        this.remainCount = remainCount;
    }

    public int getJoinTime()
    {
        return joinTime;
    }

    public void setJoinTime(int joinTime)
    {
        this.joinTime = joinTime;
    }

    public int getStepSize()
    {
        return stepSize;
    }

    public void setStepSize(int stepSize)
    {
        this.stepSize = stepSize;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(this.id);
        dest.writeInt(this.icon);
        dest.writeString(this.title);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.remainCount);
        dest.writeInt(this.joinTime);
        dest.writeInt(this.stepSize);
    }

    public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>()
    {
        @Override
        public GoodsInfo createFromParcel(Parcel source)
        {
            return new GoodsInfo(source);
        }

        @Override
        public GoodsInfo[] newArray(int size)
        {
            return new GoodsInfo[size];
        }
    };

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        GoodsInfo goodsInfo = (GoodsInfo) o;

        // Counts and other numeric fields are ignored here, matching hashCode, so an object's
        // equality and hash stay the same while its counts change.
        if (id != goodsInfo.id)
        {
            return false;
        }
        // Compares titles in a null-tolerant way: two null titles are equal, while a null title
        // and a non-null title are not.
        return title != null ? title.equals(goodsInfo.title) : goodsInfo.title == null;

    }

    @Override
    public int hashCode()
    {
        // Folds the 64-bit id into 32 bits by XORing its two halves. For example, id 5 gives 5,
        // while id 4294967297 (high half 1, low half 1) gives 0.
        int result = (int) (id ^ (id >>> 32));
        // With id 5 and a null title, the result is 31 * 5 + 0 = 155.
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "GoodsInfo{" +
                "title='" + title + '\'' +
                ", totalCount=" + totalCount +
                ", remainCount=" + remainCount +
                '}';
    }
}
