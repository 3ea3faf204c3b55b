/*
 * Closes the image-browsing activity it was built with by calling finish on any click.
 */
package com.tormelin.comic;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    BackClickListener(ComicIntroceImgActivity activity) {
        this.activity = activity;
    }

    final ComicIntroceImgActivity activity;

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
