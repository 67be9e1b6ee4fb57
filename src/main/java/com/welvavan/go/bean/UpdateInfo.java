/*
 * Parcelable holder for an app update's description, version data and flags. The Parcel
 * constructor reads the nine fields in exactly the order writeToParcel writes them, with ints and
 * strings in matching slots, so any added field must go into both at the same position. CREATOR
 * routes createFromParcel and newArray through that constructor and a plain array allocation, and
 * toString prints every field.
 */
package com.welvavan.go.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateInfo implements Parcelable {
    public int id;
    public String address;
    public String message;

    public String newVersion;// 新版本的版本号
    public String packmd5;// 新版本包的MD5
    public String channel;// 渠道名
    public int forceFlag;// 是否强制更新
    public int versionCode;
    public int openStatus;

    public UpdateInfo() {

    }

    /**
     * Reads in the same sequence as writeToParcel; a mismatched order would shift every later
     * value into the wrong field.
     */
    public UpdateInfo(Parcel in) {
        id = in.readInt();
        address = in.readString();
        message = in.readString();
        newVersion = in.readString();
        packmd5 = in.readString();
        channel = in.readString();
        forceFlag = in.readInt();
        versionCode = in.readInt();
        openStatus = in.readInt();
    }

    /**
     * The named helper methods are reachable only inside this anonymous class; the Parcelable
     * contract calls createFromParcel and newArray.
     */
    public static final Parcelable.Creator<UpdateInfo> CREATOR = new Parcelable.Creator<UpdateInfo>() {
        public UpdateInfo readUpdateInfo(Parcel in) {
            return new UpdateInfo(in);
        }

        public UpdateInfo[] newUpdateInfoArray(int size) {
            return new UpdateInfo[size];
        }

        @Override
        public UpdateInfo createFromParcel(Parcel source) {
            return readUpdateInfo(source);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return newUpdateInfoArray(size);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written and read back as null by Parcel's string methods.
        dest.writeInt(id);
        dest.writeString(address);
        dest.writeString(message);
        dest.writeString(newVersion);
        dest.writeString(packmd5);
        dest.writeString(channel);
        dest.writeInt(forceFlag);
        dest.writeInt(versionCode);
        dest.writeInt(openStatus);
    }

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "id=" + id +
                ", address='" + address + '\'' +
                ", message='" + message + '\'' +
                ", newVersion='" + newVersion + '\'' +
                ", packmd5='" + packmd5 + '\'' +
                ", channel='" + channel + '\'' +
                ", forceFlag=" + forceFlag +
                ", versionCode=" + versionCode +
                ", openStatus=" + openStatus +
                '}';
    }
}
