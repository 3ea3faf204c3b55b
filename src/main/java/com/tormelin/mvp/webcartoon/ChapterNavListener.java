/*
 * Turns the bottom menu's previous and next buttons into chapter loads through the presenter and
 * ignores all seek bar movement.
 */
package com.tormelin.mvp.webcartoon;

import android.widget.SeekBar;

import com.tormelin.cartoon.view.CartoonBottomMenu;

class ChapterNavListener implements CartoonBottomMenu.ProgressListener {
    final CartoonWebReadActivity activity;

    ChapterNavListener(CartoonWebReadActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPrevClick() {
        // Sends DoType 1 with an empty id, so the request is built from the model's current
        // chapter id.
        this.activity.getPresenter().setReadMode(1);
    }

    @Override
    public void onNextClick() {
        // Same request, with DoType 2.
        this.activity.getPresenter().setReadMode(2);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
