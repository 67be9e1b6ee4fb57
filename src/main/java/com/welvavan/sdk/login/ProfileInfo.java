/*
 * Parcelable user profile holding an id, contact fields, an avatar and its file id, a nickname and
 * two int verification flags. The Parcel constructor and writeToParcel walk the eight fields in
 * one fixed order, and toString prints all of them.
 */
package com.welvavan.sdk.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.sdk.module.BaseModule;

public class ProfileInfo extends BaseModule implements Parcelable {

    public long id;
    public String email;
    public String phone;
    public String avatar;
    public String avatarFid;
    public String nickname;
    public int emailVerified;
    public int phoneVerified;

    /**
     * The order is a long, then five strings, then two ints; it must stay identical to
     * writeToParcel or values land in the wrong fields.
     */
    public ProfileInfo(Parcel in) {
        this.id = in.readLong();
        this.email = in.readString();
        this.phone = in.readString();
        this.avatar = in.readString();
        this.avatarFid = in.readString();
        this.nickname = in.readString();
        // The verification flags are ints, not booleans, and nothing here limits their range.
        this.emailVerified = in.readInt();
        this.phoneVerified = in.readInt();
    }

    public static final Creator<ProfileInfo> CREATOR = new Creator<ProfileInfo>() {
        @Override
        public ProfileInfo createFromParcel(Parcel in) {
            return new ProfileInfo(in);
        }

        @Override
        public ProfileInfo[] newArray(int size) {
            return new ProfileInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(avatar);
        dest.writeString(avatarFid);
        dest.writeString(nickname);
        dest.writeInt(emailVerified);
        dest.writeInt(phoneVerified);
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null field prints as 'null'.
        return "ProfileInfo{" +
                "id=" + id +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", avatar='" + avatar + '\'' +
                ", avatarFid='" + avatarFid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", emailVerified=" + emailVerified +
                ", phoneVerified=" + phoneVerified +
                '}';
    }
}
