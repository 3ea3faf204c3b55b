/*
 * Callback given a view and whether it is now selected.
 */
package com.tormelin.common.view;

import android.view.View;

public interface OnViewSelectedListener {
    void onSelected(View v, boolean selected);
}
