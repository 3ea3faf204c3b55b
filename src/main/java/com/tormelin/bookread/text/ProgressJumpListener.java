/*
 * Undo button for progress jumps. It takes the previous position from the drawer's navigation
 * history, sets the seek bar and goto field to that position's percentage and refreshes the revoke
 * button. If the drawer is idle, it moves there at once; while the drawer is loading, it posts
 * message 100013 with the position to uiHandler2 after 500 ms instead.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.ToastUtils;

//撤销进度跳转，回到历史中的上一阅读位置
class ProgressJumpListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ProgressJumpListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (activity.textDraw != null) {
            // Cancels a pending delayed jump, so repeated taps leave only the latest position
            // queued.
            if (activity.uiHandler2 != null)
                activity.uiHandler2.removeMessages(100013);

            if (activity.textDraw.isLoading()) {
                try {
                    ReadPosition readPosition = activity.textDraw.getGestureState().previous();
                    float percent = 0;
                    if (readPosition != null) {
                        if (activity.uiHandler2 != null)
                            activity.uiHandler2.sendMessageDelayed(activity.uiHandler2.obtainMessage(100013, readPosition), 500);

                        // Percentage to two decimals: offset 1234 of 10000 gives
                        // 1234/10000*100*100 = 1234, rounded and divided by 100 to 12.34. The seek
                        // bar then gets round(123.4) = 123 tenths of a percent.
                        percent = Math.round((float) readPosition.getFileOffset() / (float) activity.chapterLoader.getTotalSize() * 100 * 100) / (float) 100;

                        activity.progressSeekBar.setProgress(Math.round(percent * 10.0f));

                        if (activity.gotoEditText != null) {
                            activity.gotoEditText.setText("" + percent);
                        }

                        activity.updateRevokeButton();
                    }
                } catch (Exception e) {
                    LogUtil.error(e);
                }
            } else {
                try {
                    ReadPosition readPosition = activity.textDraw.getGestureState().previous();
                    if (readPosition != null) {
                        long fileOffset = readPosition.getFileOffset();
                        activity.textDraw.setOffset(fileOffset, 0, false, true);
                        float percent = Math.round((float) fileOffset / (float) activity.chapterLoader.getTotalSize() * 100 * 100) / (float) 100;

                        activity.progressSeekBar.setProgress(Math.round(percent * 10.0f));

                        if (activity.gotoEditText != null) {
                            activity.gotoEditText.setText("" + percent);
                        }

                        activity.updateRevokeButton();

                        activity.refreshPercentView();
                    }
                } catch (Exception e) {
                    LogUtil.error(e);
                }
            }
        } else {
            // Without a text drawer, only a loading toast is shown.
            ToastUtils.showResShort(R.string.common_message_isLoading);
        }
    }
}
