/*
 * Builds BookShelfViewPager.SavedState instances for Parcelable restoration. createFromParcel
 * reads one from the parcel with the given class loader, and newArray allocates an empty array of
 * the requested size.
 */
package com.tormelin.common.view;

import android.os.Parcel;

final class SavedStateCreator implements changdu.android.support.v4.os.ParcelableCompatCreatorCallbacks {
	@Override
	public BookShelfViewPager.SavedState createFromParcel(Parcel source, ClassLoader loader) {
		return new BookShelfViewPager.SavedState(source, loader);
	}

	@Override
	public BookShelfViewPager.SavedState[] newArray(int size) {
		return new BookShelfViewPager.SavedState[size];
	}
}
