/*
 * Click handler for the image browser's read button. Each click passes the action string captured
 * at construction to the activity's executeNdAction.
 */
package com.tormelin.comic;

import android.view.View;

class ReadClickListener implements View.OnClickListener {

    final ComicIntroceImgActivity activity;
    final String chapterNdAction;

    ReadClickListener(ComicIntroceImgActivity activity, String chapterNdAction) {
        this.activity = activity;
        this.chapterNdAction = chapterNdAction;
    }

    @Override
    public void onClick(View v) {
        activity.executeNdAction(chapterNdAction);
    }
}
