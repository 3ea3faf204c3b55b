/*
 * A click handler that makes a view act like the back key by calling onBackPressed on the activity
 * it holds.
 */
package com.tormelin.video;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SoundComicActivity activity;
    BackClickListener(SoundComicActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }

}
