/*
 * Carries a pay option through a Parcel as an int pay type and a string name.
 */
package com.tormelin.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pay option carried in ResultMessage's pay item list. No reader looks into an item yet, so it
 * carries only its pay type and name through the parcel.
 */
public class PayItem implements Parcelable {

	public static final Parcelable.Creator CREATOR = new PayItemCreator();

	public int payType;

	public String name;

	public PayItem() {
	}

	/**
	 * Reads in the same order that writeToParcel writes, int first and then string; the two
	 * methods must change together.
	 */
	public PayItem(Parcel p) {
		payType = p.readInt();
		name = p.readString();
	}

	@Override
	public int describeContents() {
		// 0 reports no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(payType);
		dest.writeString(name);
	}
}
