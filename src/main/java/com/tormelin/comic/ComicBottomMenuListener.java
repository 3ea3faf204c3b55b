/*
 * Routes the four item clicks of a CartoonBottomMenu to the owning NewComicActivity. Three clicks
 * call its presenter and one calls its read menu, and the class keeps no state beyond the activity
 * reference.
 */
package com.tormelin.comic;

import com.tormelin.cartoon.view.CartoonBottomMenu;

class ComicBottomMenuListener implements CartoonBottomMenu.MenuItemClickListener {
    final NewComicActivity activity;

    ComicBottomMenuListener(NewComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFirstItemClick() {
        activity.getPresenter().bindActivity(activity);
    }

    @Override
    public void onSecondItemClick() {
        activity.getPresenter().onPause();
    }

    @Override
    public void onThirdItemClick() {
        // Shows the light chooser, which hides the menu bars.
        activity.readMenu.showLightChooser();
    }

    @Override
    public void onFourthItemClick() {
        activity.getPresenter().onScrollEnd();
    }
}
