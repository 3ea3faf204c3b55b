/*
 * Handles a choice in the download menu. It dismisses the menu, then calls the select listener for
 * item 0 or the cancel listener for item 1. Whatever was chosen, it then finishes a
 * TROChapterActivity.
 */
package com.tormelin.zone.batchbuy;

import android.content.DialogInterface;

/**
 * 菜单点击事件处理类，处理完菜单点击事件之后，即隐藏菜单
 */
class DownloadMenuClickListener implements DialogInterface.OnClickListener {

    final BatchBuyHelper owner;

    DownloadMenuClickListener(BatchBuyHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing also fires MenuDismissListener, which applies the same TROChapterActivity
        // check.
        dialog.dismiss();

        switch (which) {
            case 0:
                owner.hideDialog();
                if (owner.selectListener != null)
                    owner.selectListener.onSelect(0, null);
                break;
            case 1:
                owner.hideDialog();
                if (owner.cancelListener != null)
                    owner.cancelListener.onCancel();
                break;

            default:
                break;
        }
        owner.finishIfTroChapter();
    }
}
