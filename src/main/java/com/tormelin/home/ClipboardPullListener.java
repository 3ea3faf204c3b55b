/*
 * Handles the response to a clipboard pull. On a success state it may pass the returned data to
 * the activity's handlePacket, and then it empties the clipboard. Errors and other states are only
 * logged.
 */
package com.tormelin.home;

import android.os.Build;
import android.text.ClipboardManager;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.IPullListener;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.netprotocol.ProtocolData.Response_40075;

class ClipboardPullListener implements IPullListener {
    final Changdu activity;
    final ClipboardManager clipboard;

    ClipboardPullListener(Changdu activity, ClipboardManager clipboard) {
        this.activity = activity;
        this.clipboard = clipboard;
    }

    @Override
    public void onPulled(int pullCode, Object ndData, LoadOptions options) {
        handleClipboardResponse(pullCode, (Response_40075) ndData, options);
    }

    @Override
    public void onError(int pullCode, int errorCode, LoadOptions options) {
        Logger.error("errorCode：" + errorCode);
    }

    public void handleClipboardResponse(int pullCode, Response_40075 response, LoadOptions options) {
        // 10000 is the success state. Anything else, or a null response, is logged and returns
        // here, so the clipboard is left untouched.
        if (response == null || response.resultState != 10000) {
            Logger.error("ndData：" + response);
            return;
        }

        // Only an isShow of 1 forwards the data. Other values still go on to the clipboard
        // clearing below.
        if (response.isShow == 1) {
            activity.handlePacket(response.data);
        }
        // Clearing is limited to API level 11 and up. On older levels the clipboard keeps its
        // text.
        if (Build.VERSION.SDK_INT >= 11) {
            clipboard.setText("");
        }
    }
}
