// Stand-in for the app's parcelable creator callbacks: the platform's ClassLoaderCreator, so an
// implementation serves as a Parcelable.Creator.
package changdu.android.support.v4.os;

import android.os.Parcel;
import android.os.Parcelable;

public interface ParcelableCompatCreatorCallbacks<T> extends Parcelable.ClassLoaderCreator<T> {

    @Override
    T createFromParcel(Parcel in, ClassLoader loader);

    @Override
    T[] newArray(int size);

    @Override
    default T createFromParcel(Parcel in) {
        return createFromParcel(in, null);
    }
}
