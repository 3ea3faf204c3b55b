/*
 * Focus-change listener bound to an SMS detail activity; its callback does nothing with a focus
 * change.
 */
package com.tormelin.bookshelf.usergrade;

import android.view.View;

class EmptyFocusListener implements View.OnFocusChangeListener {
    final SmsDetailActivity activity;


    EmptyFocusListener(SmsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
