/*
 * Click handler for the reading menu's right button that forwards every click to the presenter's
 * onSearch.
 */
package com.tormelin.comic;

import android.view.View;


class RightButtonClickListener implements View.OnClickListener {

    RightButtonClickListener(NewComicActivity activity) {
        this.activity = activity;
    }

    final NewComicActivity activity;

    @Override
    public void onClick(View v) {
        activity.getPresenter().onSearch();
    }
}
