/*
 * Handler that applies a pending jump back: message 100013 carrying a ReadPosition moves the text
 * drawer to that position's file offset and refreshes the percent view. While the drawer is
 * loading, every message is deferred.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.tormelin.changdulib.util.LogUtil;

class ProgressHandler extends Handler{

	final TextViewerActivity activity;
	
	ProgressHandler(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void handleMessage(Message msg) {
        // 正在处理时延后再试
        if (activity.textDraw != null && activity.textDraw.isLoading()) {
            try {
                // Dropping queued messages of the same kind and reposting a copy after 500 ms
                // keeps one retry pending; the copy is needed because the original is recycled
                // after handling.
                removeMessages(msg.what);
                sendMessageDelayed(Message.obtain(msg), 500);
            } catch (Exception e) {
                LogUtil.error(e);
            }
        } else if (msg.what == 100013) {
            if (msg.obj != null && msg.obj instanceof ReadPosition) {
                try {
                    ReadPosition readPosition = (ReadPosition) msg.obj;
                    if (readPosition != null) {
                        long fileOffset = readPosition.getFileOffset();
                        activity.textDraw.setOffset(fileOffset, 0, false, true);
                        activity.refreshPercentView();
                    }
                } catch (Exception e) {
                    LogUtil.error(e);
                }
            }
        } else {
            super.handleMessage(msg);
        }
    }
}
