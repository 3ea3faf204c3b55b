/*
 * Parcelable creator for ResultMessage. createFromParcel delegates to the ResultMessage(Parcel)
 * constructor, and newArray allocates an empty array; each goes through a public helper.
 */
package com.tormelin.common;

import android.os.Parcel;
import android.os.Parcelable;

final class ResultMessageCreator implements Parcelable.Creator<ResultMessage> {
    @Override
    public ResultMessage createFromParcel(Parcel p) {
        return createMessage(p);
    }

    public ResultMessage createMessage(Parcel p) {
        return new ResultMessage(p);
    }

    @Override
    public ResultMessage[] newArray(int size) {
        return createMessageArray(size);
    }

    public ResultMessage[] createMessageArray(int size) {
        return new ResultMessage[size];
    }
}
