/*
 * Handles the two buttons of the add-to-shelf prompt shown on exit. The first only closes the
 * reader. The second adds the book to the shelf, toasts a confirmation and then closes.
 */
package com.tormelin.mvp.webcartoon;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.util.ResourceUtil2;
import com.tormelin.dialog.ConfirmDialog;

class ExitDialogCallback implements ConfirmDialog.Listener {
    final CartoonWebReadActivity activity;

    ExitDialogCallback(CartoonWebReadActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void doButton1() {
        this.activity.finish();
    }

    @Override
    public void doButton2() {
        this.activity.getPresenter().addToShelf();
        // addToShelf returns nothing, so this toast appears even when the book was already on the
        // shelf or creating the entry threw.
        ToastUtils.showShort(ResourceUtil2.getString(R.string.already_add_shelf));
        this.activity.finish();
    }
}
