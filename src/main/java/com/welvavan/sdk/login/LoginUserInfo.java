package com.welvavan.sdk.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable snapshot of a logged-in user: uid and number as longs, plus phone and email. Unlike
 * the other info classes, it does not extend BaseModule.
 */
public class LoginUserInfo implements Parcelable {
	public long uid;
	public long number;
	public String phone;
	public String email;

	/**
	 * Reads two longs and then two strings, matching the order in writeToParcel exactly.
	 */
	public LoginUserInfo(Parcel in) {
		this.uid = in.readLong();
		this.number = in.readLong();
		this.phone = in.readString();
		this.email = in.readString();
	}

	public static final Parcelable.Creator<LoginUserInfo> CREATOR = new Parcelable.Creator<LoginUserInfo>() {
		@Override
		public LoginUserInfo createFromParcel(Parcel in) {
			return new LoginUserInfo(in);
		}

		@Override
		public LoginUserInfo[] newArray(int size) {
			return new LoginUserInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(uid);
		dest.writeLong(number);
		dest.writeString(phone);
		dest.writeString(email);
	}

	@Override
	public String toString() {
		// Only uid appears in the output; phone and email are left out.
		StringBuilder buf = new StringBuilder();
		buf.append("SessionInfo{, userID=").append(uid).append("}");
		return buf.toString();
	}
}
