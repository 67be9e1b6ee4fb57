/*
 * Holds one user's profile details, including photo and medal lists, and lets them travel between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel read and write the
 * fields in the same order and with the same types. CREATOR is the entry point Android uses to
 * rebuild instances.
 */
package com.welvavan.sdk.login.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UserDetailInfo implements Parcelable {
    public long userID;
    public int age;
    public String avatar;
    public String avatar_fid;
    public long birthday;
    public int gender;
    public String nick;
    public int role;
    public int state;
    public long credits;
    public long integral;
    public int level;
    public int exp;
    public int nextExp;
    public String identityTitle;
    public long identityColor;
    public long levelColor;
    public long followingCount;
    public long followerCount;
    public String contact;
    /**
     * Initialised at declaration so the Parcel constructor has non-null lists for readTypedList to
     * fill; both lists start empty.
     */
    public List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
    public List<Medal> medalList = new ArrayList<Medal>();

    /**
     * Android finds this static field by name when unparcelling. newArray only allocates, leaving
     * every slot null.
     */
    public static final Parcelable.Creator<UserDetailInfo> CREATOR = new Parcelable.Creator<UserDetailInfo>() {
        @Override
        public UserDetailInfo createFromParcel(Parcel source) {
            return new UserDetailInfo(source);
        }

        @Override
        public UserDetailInfo[] newArray(int size) {
            return new UserDetailInfo[size];
        }
    };

    /**
     * Reads must mirror writeToParcel exactly. Adding, removing or reordering a field on one side
     * only shifts every later value, for example a String read where a long was written.
     */
    public UserDetailInfo( Parcel in )
    {
        this.userID = in.readLong();
        this.age = in.readInt();
        this.avatar = in.readString();
        this.avatar_fid = in.readString();
        this.birthday = in.readLong();
        this.gender = in.readInt();
        this.nick = in.readString();
        this.role = in.readInt();
        this.state = in.readInt();
        this.credits = in.readLong();
        this.integral = in.readLong();
        this.level = in.readInt();
        this.exp = in.readInt();
        this.nextExp = in.readInt();
        this.identityTitle = in.readString();
        this.identityColor = in.readLong();
        this.levelColor = in.readLong();
        this.followingCount = in.readLong();
        this.followerCount = in.readLong();
        this.contact = in.readString();
        // Appends into the lists created by the field initialisers. PhotoInfo and Medal must
        // supply CREATORs that match their own write order.
        in.readTypedList(this.photos, PhotoInfo.CREATOR);
        in.readTypedList(this.medalList, Medal.CREATOR);

    }

    @Override
    public int describeContents() {
        // 0 means none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(this.userID);
        dest.writeInt(this.age);
        dest.writeString(this.avatar);
        dest.writeString(this.avatar_fid);
        dest.writeLong(this.birthday);
        dest.writeInt(this.gender);
        dest.writeString(this.nick);
        dest.writeInt(this.role);
        dest.writeInt(this.state);
        dest.writeLong(this.credits);
        dest.writeLong(this.integral);
        dest.writeInt(this.level);
        dest.writeInt(this.exp);
        dest.writeInt(this.nextExp);
        dest.writeString(this.identityTitle);
        dest.writeLong(this.identityColor);
        dest.writeLong(this.levelColor);
        dest.writeLong(this.followingCount);
        dest.writeLong(this.followerCount);
        dest.writeString(this.contact);
        // Written last, after all the scalar fields, to match the read order in the Parcel
        // constructor.
        dest.writeTypedList(photos);
        dest.writeTypedList(medalList);
    }
}
