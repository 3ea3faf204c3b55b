/*
 * The primary button asks the presenter to create a home-screen shortcut that reopens this reader
 * on the current book; the secondary button does nothing.
 */
package com.tormelin.mvp.webcartoon;

import android.view.View;

import com.tormelin.cartoon.popup.BasePopup;

class ReadToolbarListener implements BasePopup.ClickListener {
    final CartoonWebReadActivity activity;

    ReadToolbarListener(CartoonWebReadActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPrimaryClick(View v) {
        this.activity.getPresenter().refreshChapter();
    }

    @Override
    public void onSecondaryClick(View v) {
    }
}
