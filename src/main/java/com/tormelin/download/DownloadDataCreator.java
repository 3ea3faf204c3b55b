/*
 * Leaves reading the Parcel to the DownloadData constructor that takes one, so that constructor
 * has to read the fields in the order writeToParcel wrote them.
 */
package com.tormelin.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a DownloadData from the fields writeToParcel wrote.
 */
final class DownloadDataCreator implements Parcelable.Creator<DownloadData> {

    @Override
    public DownloadData createFromParcel(Parcel source) {
        return new DownloadData(source);
    }

    @Override
    public DownloadData[] newArray(int size) {
        // The array elements start out null.
        return new DownloadData[size];
    }
}
