/*
 * Rebuilds TypefaceEntity objects from a parcel through its Parcel constructor and allocates
 * arrays of the requested size.
 */
package com.tormelin.setting.color;

import android.os.Parcel;
import android.os.Parcelable;

final class TypefaceEntityCreator implements Parcelable.Creator<TypefaceEntity> {
	public TypefaceEntity createFromParcel(Parcel in) {
		return new TypefaceEntity(in);
	}

	public TypefaceEntity[] newArray(int size) {
		return new TypefaceEntity[size];
	}
}
