/*
 * Runs the managers' delayed work on the handler's Looper thread: listener notifications, stop()
 * retries and setProgress retries.
 */
package com.tormelin.page.flip;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final AbstractPageManager owner;

    MessageHandler(AbstractPageManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AbstractPageManager.MSG_NOTIFY_PAGE:
                if (owner.pageListener != null) {
                    owner.pageListener.onPageUpdate(owner.currentIndex, owner.pageIndex,
                            owner.pageCount);
                }
                break;
            case AbstractPageManager.MSG_REFRESH:
                owner.stop();
                break;
            case AbstractPageManager.MSG_SET_PROGRESS:
                // The progress was autoboxed into a Float when it was posted. Calling setProgress
                // again repeats the retry until a page count is known.
                float progress = (float) message.obj;
                owner.setProgress(progress);
                break;
        }
    }
}
