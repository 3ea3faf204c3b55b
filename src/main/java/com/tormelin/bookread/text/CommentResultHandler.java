/*
 * Runs on the handler's thread and turns upload results into feedback. For every message it first
 * hides the waiting indicator, then shows a toast using the message's string obj or a default
 * resource string. Message 0 also hides the keyboard, sets RESULT_OK and closes the activity 200
 * ms later. Message 1 leaves the activity open so the comment can be sent again.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.util.AppUtil;

class CommentResultHandler extends Handler {

    final CommentActivity activity;

    CommentResultHandler(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs before the switch, so the indicator is hidden even for unknown message codes.
        activity.hideWaiting();
        switch (msg.what) {
            case 0: {
                String info = null;
                // A non-null obj is cast to String; messages sent without obj, such as
                // CommentSubmitThread's success, fall back to the default text.
                if (msg.obj != null)
                    info = (String) msg.obj;
                if (TextUtils.isEmpty(info))
                    ToastUtils.showResAt(R.string.comment_successed,
                            Gravity.CENTER, Toast.LENGTH_SHORT);
                else
                    ToastUtils.showTextAt(info, Gravity.CENTER,
                            Toast.LENGTH_SHORT);
                AppUtil.hideKeyboard(activity.mainView);
                // RESULT_OK is set before the delayed close so the caller receives it when the
                // activity finishes.
                activity.setResult(Activity.RESULT_OK);
                activity.dismissHandler.sendEmptyMessageDelayed(2, 200);
                break;
            }

            case 1: {
                String info = null;
                if (msg.obj != null)
                    info = (String) msg.obj;
                // With no server text the generic failure string is shown; the activity stays open
                // and the keyboard is left as it is.
                if (TextUtils.isEmpty(info))
                    ToastUtils.showResAt(R.string.comment_failed,
                            Gravity.CENTER, Toast.LENGTH_SHORT);
                else
                    ToastUtils.showTextAt(info, Gravity.CENTER,
                            Toast.LENGTH_SHORT);
                break;
            }

            default:
                super.handleMessage(msg);
        }
    }
}
