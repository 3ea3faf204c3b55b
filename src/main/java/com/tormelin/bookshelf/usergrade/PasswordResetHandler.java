/*
 * Shows the outcome of a password change on the activity: every message first hides the waiting
 * view, then what -1 shows an error, 0 shows success and finishes, and anything else goes to
 * Handler's default handling.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;

/**
 * 密码修改过程消息处理器
 */
class PasswordResetHandler extends Handler {
    final ResetPasswardActivity activity;

    PasswordResetHandler(ResetPasswardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            this.activity.hideWaiting();
            switch (msg.what) {
                // -1 carries an optional message in obj; only a non-empty String is shown,
                // anything else falls back to usergrade_edit_fail_changeps.
                case -1:
                    String obj = null;
                    if (msg.obj != null) {
                        if (msg.obj instanceof String) {
                            obj = (String) msg.obj;
                        }
                    }
                    if (!TextUtils.isEmpty(obj)) {
                        ToastUtils.showShort(obj);
                        return;
                    } else {
                        ToastUtils.showShort(this.activity.getResources().getString(R.string.usergrade_edit_fail_changeps));
                        return;
                    }
                case 0:
                    ToastUtils.showShort(this.activity.getResources().getString(R.string.usergrade_edit_success_changeps));
                    this.activity.finish();
                    return;
                default:
                    super.handleMessage(msg);
                    return;
            }
        } catch (Exception e) {
            // Exceptions from the toast or finish calls are printed here, not thrown out of
            // handleMessage.
            e.printStackTrace();
        }
    }
}
