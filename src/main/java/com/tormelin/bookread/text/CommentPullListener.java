/*
 * Turns a Response_7001 reply for a comment request into messages for the activity's upload
 * handler, which is CommentResultHandler if that is what the activity installs there. Success is
 * what 0 and failure is what 1, each carrying the server message as obj. One result state opens
 * the login screen instead. Any other state shows the error text directly.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

class CommentPullListener implements PullListener {

    final CommentActivity activity;

    CommentPullListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int id, Object data, NetDataLoader.LoadOptions loadOptions) {
        // The data is cast without a check, so a reply of any other type throws ClassCastException
        // here.
        handleResponse(id, (ProtocolData.Response_7001) data, loadOptions);
    }

    public void handleResponse(int id, ProtocolData.Response_7001 response,
                               NetDataLoader.LoadOptions options) {
        // A null reply is ignored, so the waiting indicator stays up and no message is posted.
        if (response == null)
            return;
        if (response.resultState == 10000) {
            // Only actionNewStatus 1 counts as success. It posts what 0 and then hands the whole
            // response to anyone registered under comment_callback.
            if (response.actionNewStatus == 1) {
                Message message = activity.uploadHandler.obtainMessage(0,
                        response.message);
                activity.uploadHandler.sendMessage(message);
                Bundle data = new Bundle();
                data.putSerializable("action_data", response);
                CallbackRegistry.getInstance().invokeCallback(
                        "comment_callback", data);
            } else {
                // A result state of 10000 with any other action status is reported as a failure
                // and keeps the server message.
                Message message = activity.uploadHandler.obtainMessage(1,
                        response.message);
                activity.uploadHandler.sendMessage(message);
            }
        } else if (response.resultState == 10003) {
            // On result state 10003 the login screen is opened and the waiting indicator is not
            // hidden on this path.
            Intent intent = new Intent(activity, UserLoginActivity.class);
            activity.startActivity(intent);
        } else {
            // The error text is shown here and hideWaiting is called directly, because no upload
            // handler message is sent on this path.
            ToastUtils.showTextAt(response.errMsg, Gravity.CENTER,
                    Toast.LENGTH_SHORT);
            activity.hideWaiting();
        }
    }

    @Override
    public void onError(int id, int errMsg, NetDataLoader.LoadOptions loadOptions) {
        // A network error sends what 1 with no obj, so the default failure string is shown.
        activity.uploadHandler.sendEmptyMessage(1);
    }

}
