/*
 * Parcelable creator that rebuilds PayItem objects from a Parcel and allocates PayItem arrays.
 */
package com.tormelin.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Creator type, so the interface methods return Object and delegate to typed helpers.
 */
final class PayItemCreator implements Parcelable.Creator
{
	public Object createFromParcel(Parcel p)
	{
		return createPayItem(p);
	}

	public Object[] newArray(int size)
	{
		return newPayItemArray(size);
	}

	public PayItem createPayItem(Parcel p)
	{
		return new PayItem(p);
	}

	public PayItem[] newPayItemArray(int size)
	{
		return new PayItem[size];
	}
}
