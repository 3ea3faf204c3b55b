/*
 * Click handler that toggles the shelf popup menu: an open menu is always hidden, and a closed one
 * opens only when the shelf is not in edit mode.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.changdulib.util.Logger;

class MenuToggleListener implements View.OnClickListener {
    final BookShelfActivity activity;

    MenuToggleListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger.error("_isEditState:" + activity.isEditMode + ",common_menu.isMenuShow():" + activity.popupMenu.isShowing());
        if (activity.popupMenu.isShowing()) {
            activity.popupMenu.hide();
        } else if (!activity.isEditMode) {
            activity.popupMenu.show();
        }
    }
}
