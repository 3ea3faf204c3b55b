/*
 * Forwards a tap on its view to the reading activity's presenter, whose saveProgress opens the
 * model's book detail action URL when one is set.
 */
package com.tormelin.mvp.webcartoon;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final CartoonWebReadActivity activity;

    ActionClickListener(CartoonWebReadActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CartoonWebContract.WebReadPresenter webPresenter =
                this.activity.getPresenter();
        webPresenter.saveProgress();
    }
}
