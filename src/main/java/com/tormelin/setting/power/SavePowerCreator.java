/*
 * Parcelable creator for SavePower: createFromParcel delegates to the package-private Parcel
 * constructor, and newArray returns an array of the requested size with every element null.
 */
package com.tormelin.setting.power;

import android.os.Parcel;
import android.os.Parcelable;

final class SavePowerCreator implements Parcelable.Creator<SavePower> {

    public SavePowerCreator() {
        super();
    }

    public SavePower createSavePower(Parcel source) {
        return new SavePower(source);
    }

    public SavePower[] createSavePowerArray(int size) {
        return new SavePower[size];
    }

    @Override
    public SavePower createFromParcel(Parcel source) {
        return createSavePower(source);
    }

    @Override
    public SavePower[] newArray(int size) {
        return createSavePowerArray(size);
    }

}
