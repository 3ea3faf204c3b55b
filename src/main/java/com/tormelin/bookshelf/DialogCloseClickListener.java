/*
 * Closes the shelf menu. Then, if the delegate-flag check with 2000 passes and the menu's context
 * is an activity whose parent is Changdu, it switches that parent to the shelf tab.
 */
package com.tormelin.bookshelf;

import android.app.Activity;
import android.view.View;

import com.tormelin.home.Changdu;
import com.tormelin.util.AppUtil;

class DialogCloseClickListener implements View.OnClickListener {
    final BookShelfMenu.MenuBinder dialogHolder;

    DialogCloseClickListener(BookShelfMenu.MenuBinder holder) {
        this.dialogHolder = holder;
    }

    @Override
    public void onClick(View view) {
        // The menu is dismissed first, whatever the flag check later decides.
        dialogHolder.menu.dismiss();
        if (AppUtil.hasDelegateFlags(view.hashCode(), 2000)
                && dialogHolder.menu.context instanceof Activity) {
            Activity parent = ((Activity) dialogHolder.menu.context).getParent();
            if (parent != null && parent instanceof Changdu) {
                ((Changdu) parent).selectShelfTab();
            }
        }
    }
}
