/*
 * Routes the reading activity's four bottom-menu items. The first opens the chapter category
 * screen, the third hides the menu, the fourth opens the comment page, and the second does
 * nothing.
 */
package com.tormelin.mvp.webcartoon;

import com.tormelin.cartoon.view.CartoonBottomMenu;

class BottomMenuListener implements CartoonBottomMenu.MenuItemClickListener {
    final CartoonWebReadActivity activity;

    BottomMenuListener(CartoonWebReadActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFirstItemClick() {
        this.activity.getPresenter().attachActivity(this.activity);
    }

    @Override
    public void onSecondItemClick() {
    }

    @Override
    public void onThirdItemClick() {
        this.activity.menu.hide();
    }

    @Override
    public void onFourthItemClick() {
        this.activity.getPresenter().toggleMenu();
    }
}
