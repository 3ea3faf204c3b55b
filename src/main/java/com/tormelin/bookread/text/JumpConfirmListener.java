/*
 * Applies the percentage typed in the jump dialog. It records the current position in the
 * navigation history, parses the text, and moves the seek bar and the text drawer to the matching
 * offset. It then refreshes the percent view, schedules message 3326 on the seek handler and
 * dismisses the dialog. It returns early while the waiting indicator shows, and on unparsable
 * input it only refreshes the view and hides the keyboard, leaving the dialog open.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.util.AppUtil;

import java.io.IOException;

//页数跳转确定
class JumpConfirmListener implements android.content.DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    JumpConfirmListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.getWaiting().isShowing() == true) {
            return;
        }

        if (activity.textDraw != null && activity.textDraw.getGestureState() != null) {
            NavigationHistory history = activity.textDraw.getGestureState();
            // A position is pushed only when the history is empty or canGoForward is true; the
            // revoke button is refreshed afterwards.
            if (history.isEmpty() || history.canGoForward()) {
                ReadPosition readPosition = new ReadPosition();
                activity.saveReadingPosition(readPosition);
                history.push(readPosition);
                activity.updateRevokeButton();
            }
        }

        String str = activity.gotoEditText.getText().toString();
        float p = 0;
        try {
            p = Float.valueOf(str);
        } catch (Exception e) {
            LogUtil.error(e);

            activity.refreshPercentView();
            AppUtil.hideKeyboard(activity.gotoEditText);

            return;
        }

        if (p <= 100 && p >= 0) {
            // The seek bar counts tenths of a percent, so 37.5 becomes 375; an equal progress
            // means no jump, only a refresh.
            int r = Math.round(p * 10);
            if (r == activity.progressSeekBar.getProgress()) {
                activity.refreshPercentView();
            } else if (str != null && str.length() > 0) {
                activity.progressSeekBar.setProgress(r);
                activity.uiHandler.sendEmptyMessage(4);

                if (activity.textDraw != null)
                    activity.textDraw.setWaiting(true);

                float p1 = p / 100;
                long offset = 0;

                try {
                    long chapterSize = activity.chapterLoader.getTotalSize();
                    offset = (long) (p1 * chapterSize);
                    // At 100 percent the offset equals the total size, so it is pulled back by 10,
                    // never below 0, to land inside the text.
                    if (offset == chapterSize) {
                        offset = Math.max(0, chapterSize - 10);
                    }
                } catch (IOException e) {
                    LogUtil.error(e);
                }

                if (activity.textDraw != null)
                    activity.textDraw.setOffset(offset, 0, false, true);

                LogUtil.log("jump to:" + offset);
                activity.refreshPercentView();

                // At 100 percent the waiting state set above is cleared here.
                if (p == 100 && activity.textDraw != null) {
                    activity.textDraw.setWaiting(false);
                }
            }
        }

        if (activity.textDraw != null && activity.textDraw.getGestureState() != null) {
            activity.seekHandler.sendEmptyMessageDelayed(3326, 300);
        }

        dialog.dismiss();
    }
}
