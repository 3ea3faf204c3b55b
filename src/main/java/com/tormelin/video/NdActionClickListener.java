/*
 * Runs the action URL stored in the clicked view's tag through the hosting BaseActivity.
 */
package com.tormelin.video;

import android.content.Context;
import android.view.View;

import com.tormelin.BaseActivity;

class NdActionClickListener implements View.OnClickListener {

    final SoundComicActivity activity;

    NdActionClickListener(SoundComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag must hold a String or the cast throws; clicks from views in other contexts are
        // ignored.
        String actionUrl = (String) v.getTag();
        Context context = v.getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).executeNdAction(actionUrl);
        }
    }
}
