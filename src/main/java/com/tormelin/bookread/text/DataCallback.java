/*
 * Receives the result of a load, which is either nothing or a list.
 */
package com.tormelin.bookread.text;

import java.util.ArrayList;

public interface DataCallback {

    void onEmpty();

    void onDataLoaded(ArrayList<?> result);

}
