/*
 * Cancel button of the name editing dialog: cancels the dialog and finishes UserEditNameActivity
 * without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

/**
 * 编辑用户名对话框“取消”按钮点击监听器
 */
class UserEditNameCancelListener implements DialogInterface.OnClickListener {
    final UserEditNameActivity activity;

    UserEditNameCancelListener(UserEditNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.finish();
    }
}
