/*
 * UI-thread handler for online reading results. Message 3 returns the Intent in obj as the
 * activity's OK result and finishes the activity, message 2 starts the Intent, message 0 hides the
 * waiting indicator, and message 1 shows the download-failure toast.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtils;
import com.tormelin.zone.novelzone.ROChapterActivity;

class ReadOnlineUiHandler extends Handler {
    final ReadOnlineNdAction action;

    ReadOnlineUiHandler(final ReadOnlineNdAction action) {
        this.action = action;
    }

    public void handleMessage(final Message msg) {
        final Activity activity = this.action.getActivity();
        switch(msg.what) {
            case 3:
                // Both Intent cases act only while the action's page is current and obj is an
                // Intent. Any other message of these kinds is dropped silently.
                if (this.action.isCurrentPage() && msg.obj != null) {
                    if (msg.obj instanceof Intent) {
                        this.action.getActivity().setResult(Activity.RESULT_OK, (Intent) msg.obj);
                        this.action.getActivity().finish();
                    }
                }
                break;
            case 2:
                if (this.action.isCurrentPage() && msg.obj != null) {
                    if (msg.obj instanceof Intent) {
                        this.action.getActivity().startActivity((Intent) msg.obj);
                        // When the caller is TextViewerActivity or ROChapterActivity, it is
                        // finished, so the new viewer replaces that screen instead of stacking on
                        // top of it.
                        if (this.action.getActivity() instanceof TextViewerActivity || this.action
                                .getActivity() instanceof ROChapterActivity) {
                            this.action.getActivity().finish();
                        }
                    }
                }
                break;
            case 0:
                // This case accepts a null activity, while cases 2 and 3 rely on isCurrentPage
                // before touching the activity.
                if ((activity != null) && (activity instanceof BaseActivity)) {
                    Logger.error("log ReadOnlineNdAction hideWaiting");
                    ((BaseActivity) activity).hideWaiting();
                }
                break;
            case 1:
                ToastUtils.showResShort(R.string.toast_msg_download_index_fail);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
