package com.tormelin.bookread.text;

import android.view.KeyEvent;
import android.view.View;

import com.tormelin.tip.TipListener;

class ViewKeyTriggerListener implements TipListener {
    final TextViewerActivity activity;
    final int viewId;

    ViewKeyTriggerListener(TextViewerActivity activity, int viewId) {
        this.activity = activity;
        this.viewId = viewId;
    }

    @Override
    public void onConfirm() {
        View view = activity.findViewById(viewId);
        if (view != null) {
            // The FlagHolder(true) tag lets the click handler tell this triggered click apart from a
            // real tap.
            view.setTag(activity.new FlagHolder(true));
            view.performClick();
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onKey(int keyCode, KeyEvent event) {
    }
}
