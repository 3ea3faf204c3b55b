/*
 * Rebuilds StyleLayout.HistoryState objects from a Parcel through their Parcel constructor, and
 * allocates typed arrays of them for Android state restoring.
 */
package com.tormelin.zone.style.view;

import android.os.Parcel;
import android.os.Parcelable;

final class HistoryStateCreator implements Parcelable.Creator<StyleLayout.HistoryState> {

    public StyleLayout.HistoryState createFromParcel(Parcel parcel) {
        return new StyleLayout.HistoryState(parcel);
    }

    public StyleLayout.HistoryState[] newArray(int size) {
        return new StyleLayout.HistoryState[size];
    }

}
