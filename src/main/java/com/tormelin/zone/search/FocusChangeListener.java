/*
 * Focus listener tied to the search activity; onFocusChange does nothing, so gaining or losing
 * focus changes nothing here.
 */
package com.tormelin.zone.search;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {

    final SearchActivity activity;

    FocusChangeListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
