/*
 * The second button closes the reader only when the presenter allows it; otherwise canExit has
 * already shown the add-to-shelf dialog. The first button does nothing.
 */
package com.tormelin.mvp.webcartoon;

import android.view.View;

import com.tormelin.cartoon.view.CartoonReadTopBar;

class TopBarClickListener implements CartoonReadTopBar.TopBarListener {
    final CartoonWebReadActivity activity;

    TopBarClickListener(CartoonWebReadActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFirstButtonClick(View v) {
    }

    @Override
    public void onSecondButtonClick(View v) {
        if (this.activity.getPresenter().canExit()) {
            this.activity.closeSelf();
        }
    }
}
