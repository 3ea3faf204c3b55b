/*
 * Parcelable creator for SimplePaymentEntity. Each entity is rebuilt by its Parcel constructor,
 * and newArray returns an array of the requested size with every slot null.
 */
package com.tormelin.payment;

import android.os.Parcel;
import android.os.Parcelable;

final class SimplePaymentEntityCreator implements Parcelable.Creator<SimplePaymentEntity> {
    @Override
    public SimplePaymentEntity createFromParcel(Parcel source) {
        return createEntity(source);
    }

    @Override
    public SimplePaymentEntity[] newArray(int size) {
        return newEntityArray(size);
    }

    public SimplePaymentEntity createEntity(Parcel source) {
        return new SimplePaymentEntity(source);
    }

    public SimplePaymentEntity[] newEntityArray(int size) {
        return new SimplePaymentEntity[size];
    }
}
