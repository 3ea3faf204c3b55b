/*
 * Handles the two buttons of a ConfirmDialog shown by the activity. The first only closes the
 * activity; the second reports playback through the presenter, shows a toast saying the book is
 * already on the shelf, and then closes the activity.
 */
package com.tormelin.video;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.util.ResourceUtil2;
import com.tormelin.dialog.ConfirmDialog;

class ShelfDialogListener implements ConfirmDialog.Listener {
    final SoundComicActivity activity;
    ShelfDialogListener(SoundComicActivity activity) {
        this.activity = activity;
    }
    @Override
    public void doButton1() {
        activity.finish();
    }

    @Override
    public void doButton2() {
        activity.getPresenter().reportPlay();
        ToastUtils.showShort(ResourceUtil2.getString(R.string.already_add_shelf));
        activity.finish();
    }

}
