/*
 * A Parcelable creator that rebuilds ModeSet objects from a Parcel. The untyped newArray and
 * createFromParcel methods delegate to typed helpers that return ModeSet.
 */
package com.tormelin.setting;

import android.os.Parcel;
import android.os.Parcelable;

final class ModeSetCreator implements Parcelable.Creator {
    ModeSetCreator() {
    }

    public ModeSet createModeSet(Parcel source) {
        return new ModeSet(source);
    }

    public ModeSet[] createModeSetArray(int size) {
        return new ModeSet[size];
    }

    public Object[] newArray(int size) {
        return this.createModeSetArray(size);
    }

    public Object createFromParcel(Parcel source) {
        return this.createModeSet(source);
    }
}
