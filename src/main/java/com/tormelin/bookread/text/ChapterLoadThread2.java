/*
 * Runs off the UI thread to move the reader to the web-book chapter at activity.currChapterIndex.
 * It first compares that index with the cached chapter count for the book. Past the end, it steps
 * the index back and stops rolling. Otherwise it resolves the chapter file path and posts it to
 * mainHandler as code 9. On that second path it also clears loadingFlag.
 */
package com.tormelin.bookread.text;

import android.os.Message;
import android.text.TextUtils;

import com.tormelin.storage.DatabaseManager;

class ChapterLoadThread2 extends Thread {
    final TextViewerActivity activity;

    ChapterLoadThread2(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final int chapterCountLimit = DatabaseManager.getReaderCache().getChapterCount(activity.webBookSiteId, activity.webBookId);
        // Only an index strictly greater than the count is out of range. For example, with a count
        // of 10, index 11 drops back to 10, while index 10 goes on to load.
        if (activity.currChapterIndex > chapterCountLimit) {
            activity.currChapterIndex--;
            activity.textDraw.resetPosition();
            if (activity.textDraw.isRollingActive()) {
                activity.stopRolling();
                // Code 5 is sent only when rolling was active, so a reader who was not rolling
                // just has the index and position reset.
                activity.mainHandler.sendEmptyMessage(5);
            }
        } else {
            String chapterFile = activity.loadWebChapterPath();
            // A null or empty path counts as failure, and the index is stepped back to its
            // previous value.
            if (!TextUtils.isEmpty(chapterFile)) {
                // Marking the state as success and naming it with the path lets the code-9 handler
                // read both from msg.obj.
                final ReadRewardState rewardState = new ReadRewardState();
                rewardState.markSuccess();
                rewardState.setName(chapterFile);
                Message message = activity.mainHandler.obtainMessage(9, rewardState);
                activity.mainHandler.sendMessage(message);
            } else {
                // Unlike the out-of-range branch, this branch null-checks textDraw first.
                if (activity.textDraw != null && activity.textDraw.isRollingActive()) {
                    activity.stopRolling();
                    activity.mainHandler.sendEmptyMessage(5);
                }
                activity.currChapterIndex--;
            }

            // compareAndSet releases the flag only if it is currently set.
            if (activity.loadingFlag != null) {
                activity.loadingFlag.compareAndSet(true, false);
            }
        }
    }
}
