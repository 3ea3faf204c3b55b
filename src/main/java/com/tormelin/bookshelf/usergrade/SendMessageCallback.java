/*
 * Network callback for sending one message entry from the SMS detail activity. On success the
 * entry is stored as sent with the server timestamps. On a failure code or a network error the
 * entry, if there is one, is stored as unsent, and the activity's database helper is created first
 * if it is missing. After either outcome the list is reloaded and scrolled to its end when
 * messages exist. A null response changes nothing.
 */
package com.tormelin.bookshelf.usergrade;

import android.util.Log;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.MessageMetaData;

class SendMessageCallback implements PullListener {
    final SmsDetailActivity activity;
    final MessageMetaData.Entry entry;

    @Override
    public void onPulled(int protocol, Object result, NetDataLoader.LoadOptions options) {
        // The cast assumes the request was made for a SendMessageResponse; any other result type
        // would throw ClassCastException here.
        ProtocolData.SendMessageResponse res = (ProtocolData.SendMessageResponse) result;
        handleSendResult(protocol, res, options);
    }

    SendMessageCallback(SmsDetailActivity activity, MessageMetaData.Entry entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onError(int protocol, int errorCode, NetDataLoader.LoadOptions pullOption) {
        Log.e("UserMessageActivity", "pullNdData 40024 error:" + errorCode);
        ToastUtils.show(R.string.network_request_error);
        if (this.entry != null) {
            if (this.activity.dbHelper == null) {
                // The helper is created lazily, keyed by the current user id as a string, so the
                // failure can still be written when the activity has no helper yet.
                this.activity.dbHelper = new MessageMetaDBHelper("" + SmsDetailActivity.getUid());
            }
            // An empty timestamp and -1 record a failed send for this entry.
            this.activity.dbHelper.updateSendState(false, this.entry, "", -1L);
        }
        if (this.activity.messages != null) {
            // The list is reloaded with the current count, then the last index is selected so the
            // newest row is in view.
            this.activity.reloadMessages(this.activity.messages.size());
            if (this.activity.messageList != null) {
                this.activity.messageList.setSelection(this.activity.messages.size() - 1);
            }
        }

    }

    public void handleSendResult(int protocol, ProtocolData.SendMessageResponse response, NetDataLoader.LoadOptions options) {
        if (response != null) {
            if (response.resultState == 10000) {
                // Code 10000 is success: the entry is stored as sent with both server timestamps,
                // ts and ts2.
                this.activity.dbHelper.updateSendState(true, this.entry, response.ts, response.ts2);
                if (this.activity.messages != null) {
                    this.activity.reloadMessages(this.activity.messages.size());
                    if (this.activity.messageList != null) {
                        this.activity.messageList.setSelection(this.activity.messages.size() - 1);
                    }
                }
            } else {
                ToastUtils.show(response.errMsg);
                if (this.entry != null) {
                    if (this.activity.dbHelper == null) {
                        this.activity.dbHelper = new MessageMetaDBHelper("" + SmsDetailActivity.getUid());
                    }

                    this.activity.dbHelper.updateSendState(false, this.entry, "", -1L);
                }
                if (this.activity.messages != null) {
                    this.activity.reloadMessages(this.activity.messages.size());
                    if (this.activity.messageList != null) {
                        this.activity.messageList.setSelection(this.activity.messages.size() - 1);
                    }
                }
            }
        }

    }
}
