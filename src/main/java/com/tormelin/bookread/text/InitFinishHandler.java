/*
 * Ends the viewer's loading state when a message arrives: it clears the static savedBundle, sets
 * endOfBook, and hides the waiting indicators. It then picks follow-up work from activity flags.
 * These cover listen mode or auto playback, resuming auto paging, a pending jump handled through
 * DelayedShowHandler, and a one-time progress update.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.guide.GuideManager;

class InitFinishHandler extends Handler {
    final TextViewerActivity activity;

    InitFinishHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.debug("log initFinishHandler");
        TextViewerActivity.savedBundle = null;
        activity.endOfBook = true;

        Logger.debug("initfinish handler");
        activity.hideWaiting();
        if (activity.textDraw != null) {
            activity.textDraw.setWaiting(false);
        }
        // listenScreen takes precedence over autoPlaybook, so only one of them is reset per
        // message; the autoPlaybook path posts to loadHandler after 500 ms.
        if (activity.listenScreen) {
            activity.listenScreen = false;
            activity.setListenMode(false);
        } else if (activity.autoPlaybook != 0) {
            activity.autoPlaybook = 0;
            activity.autoScrollFlag = false;
            activity.loadHandler.sendEmptyMessageDelayed(0, 500);
        }

        // Auto paging resumes only when isEnable and autoPage are set and autoRolling is off;
        // orientationHandler gets a message 3 seconds later.
        if (activity.isEnable && activity.autoPage && !activity.autoRolling) {
            if (activity.autoScroller != null) {
                activity.autoScroller.setActive(true);
            }
            activity.orientationHandler.sendEmptyMessageDelayed(0, 3000);
        }

        // needJumpNext is consumed once, and the guide is skipped on that pass; otherwise the
        // text-viewer guide is shown, and any exception is printed, not rethrown.
        if (activity.needJumpNext) {
            new DelayedShowHandler(this).sendEmptyMessageDelayed(0, 100);
            activity.needJumpNext = false;
        } else {
            try {
                GuideManager.show(activity, GuideManager.GuideType.text_viewer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // firstLoad2 limits updateReadProgress to the first message after the flag is set.
        if (activity.firstLoad2) {
            activity.updateReadProgress();
            activity.firstLoad2 = false;
        }

    }
}
