/*
 * Runs on the main thread for each custom Umeng message. It first records a click with UTrack,
 * then parses the custom payload into a MsgInfo through PushManager and hands it on with a title.
 */
package com.tormelin;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.push.PushManager;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

class MessageClickRunnable implements Runnable {
    final Context context;
    final CustomMessageHandler handler;
    final UMessage message;

    MessageClickRunnable(CustomMessageHandler handler, UMessage message, Context context) {
        this.handler = handler;
        this.message = message;
        this.context = context;
    }

    @Override
    public void run() {
        // Exceptions and errors from tracking are both caught and printed, so a tracking failure
        // never stops the message from being delivered.
        try {
            UTrack.getInstance(this.handler.application.getApplicationContext()).trackMsgClick(this.message);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        if (!TextUtils.isEmpty(this.message.custom)) {
            ProtocolData.MsgInfo msgInfo = PushManager.getInstance(this.context).parseMsgInfo(this.message.custom);
            if (msgInfo != null) {
                String title = this.message.title;
                // For a type 0 message with no body text, the title is moved into the message body
                // and the title passed on becomes empty.
                if (msgInfo.type == 0 && TextUtils.isEmpty(this.message.text)) {
                    title = "";
                    msgInfo.msg = this.message.title;
                }
                PushManager.getInstance(this.context).onMessage(msgInfo, title);
            }
        }
    }
}
