/*
 * Forwards a BasePopup's two clicks to the activity's presenter; the secondary click passes the
 * clicked view and its current selected state to toggleView.
 */
package com.tormelin.comic;

import android.view.View;

import com.tormelin.cartoon.popup.BasePopup;

class ComicToolbarListener implements BasePopup.ClickListener {
    final NewComicActivity activity;

    ComicToolbarListener(NewComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryClick(View v) {
        activity.getPresenter().onShare();
    }

    @Override
    public void onSecondaryClick(View v) {
        activity.getPresenter().toggleView(v.isSelected(), v);
    }
}
