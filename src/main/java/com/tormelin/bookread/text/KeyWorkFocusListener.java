/*
 * Sets the text drawer's key-work request when a view gains focus; losing focus, or a null drawer,
 * changes nothing.
 */
package com.tormelin.bookread.text;

import android.view.View;

//获得焦点时请求按键处理
class KeyWorkFocusListener implements View.OnFocusChangeListener {
    final TextViewerActivity activity;

    KeyWorkFocusListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && activity.textDraw != null) {
            activity.textDraw.setKeyWorkRequest(true);
        }
    }
}
