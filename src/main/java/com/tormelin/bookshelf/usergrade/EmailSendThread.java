/*
 * Worker thread that submits an email address through the network protocol, shows a toast with the
 * outcome, dismisses the owner's dialog and posts message 1 to the activity's handler. Message 1
 * is posted on both the normal path and the exception path, so the activity is told either way.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Looper;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

class EmailSendThread extends Thread {
    final String email;
    final EmailInputDialogListener owner;


    EmailSendThread(EmailInputDialogListener owner, String email) {
        this.owner = owner;
        this.email = email;
    }

    @Override
    public void run() {
        try {
            NetWriter netWriter = new NetWriter();
            netWriter.append("EMail", this.email);
            String url = netWriter.url(606);
            NetDataLoader loader = new NetDataLoader(Looper
                    .getMainLooper());
            // Blocking fetch on this worker thread. A null response gets the generic failure
            // toast; result code 10000 counts as success, and any other code shows the server's
            // errMsg.
            ProtocolData.BaseResponse res = loader.fetch(
                    NetDataLoader.DataType.ACT, 7001, url.toString(),
                    ProtocolData.BaseResponse.class);

            if (res != null) {
                if (res.resultState == 10000) {
                    ToastUtils
                            .show(R.string.usergrade_login_email_success);
                } else {
                    ToastUtils.show(res.errMsg);
                }
            } else {
                ToastUtils.show(R.string.usergrade_login_email_fail);
            }
            this.owner.dialog.dismiss();
            if (this.owner.activity.handler != null) {
                this.owner.activity.handler
                        .sendEmptyMessage(1);
            }
        } catch (Exception e) {
            // On an exception the dialog stays open and no toast is shown; only the handler is
            // told.
            if (this.owner.activity.handler != null) {
                this.owner.activity.handler
                        .sendEmptyMessage(1);
            }
        }
    }
}
