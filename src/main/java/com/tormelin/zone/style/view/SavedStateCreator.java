/*
 * Rebuilds StyleLayout.SavedState from a Parcel through its Parcel constructor and allocates typed
 * arrays of it for state restoring.
 */
package com.tormelin.zone.style.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<StyleLayout.SavedState> {

	public StyleLayout.SavedState createFromParcel(Parcel parcel) {
		return new StyleLayout.SavedState(parcel);
	}

	public StyleLayout.SavedState[] newArray(int size) {
		return new StyleLayout.SavedState[size];
	}

}
