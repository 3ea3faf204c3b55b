/*
 * Loads a chapter on a background thread and reacts to the result code of the returned
 * BuyItemInfo. When the activity's novel zone has a non-zero start index and the current chapter
 * index is past it, the index steps back and mainHandler gets message 5. Otherwise loadChapter
 * asks the activity to load the current chapter. Depending on the result it sends messages to
 * mainHandler or toolControlHandler, stops any running scroll and steps the chapter index back in
 * every case except result 6. Many messages are sent only in read mode 0 with reading progress of
 * at least 0.9.
 */
package com.tormelin.bookread.text;

import com.tormelin.purchase.BuyItemInfo;
import com.tormelin.setting.ReadSettings;
import com.tormelin.zone.style.ZoneConfig;

class ChapterLoadThread extends Thread {
    final TextViewerActivity activity;

    ChapterLoadThread(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // 如果启用了分页免费
        if (activity.novelZone != null && activity.novelZone.getStartIndex() != 0 && activity.currChapterIndex > activity.novelZone.getStartIndex()) {
            // This branch steps back without loading: the view position resets, message 5 is sent
            // and any running scroll is stopped.
            activity.currChapterIndex--;
            activity.textDraw.resetPosition();
            activity.mainHandler.sendEmptyMessage(5);

            if (activity.textDraw.isScrolling()) {
                activity.stopRolling();
            }
        } else {
            try {
                // An exception thrown inside loadChapter is printed here and skips the
                // loading-flag reset at its end.
                loadChapter(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * autoBuy, which run passes as false, decides whether a ReadRewardState marked successful or
     * null is passed to loadCurrentChapter.
     */
    private void loadChapter(boolean autoBuy) {
        BuyItemInfo item = null;

        if (autoBuy) {
            ReadRewardState rewardState = new ReadRewardState();
            rewardState.markSuccess();

            item = activity.loadCurrentChapter(0, true, true, false, true, false, rewardState);
        } else {
            item = activity.loadCurrentChapter(0, true, true, false, true, false, null);
        }

        // A null item takes the last branch below: scrolling stops, the index steps back, and
        // message 5 is sent near the chapter end.
        if (item != null) {
            switch (item.getResultCode()) {
                case 1:// 加载成功
                    // For result 1 near the chapter end, zone defaults are loaded with a
                    // PullResultListener holding this thread and the item. A running scroll is
                    // then stopped, autoRolling is set back to true, and message 1 goes to
                    // toolControlHandler.
                    if ((ReadSettings.getInstance().getReadMode() == 0) && (activity.textDraw.getReadProgress() >= 0.9f)) {
                        ZoneConfig.loadZoneDefault(activity.dataRequester, false, new PullResultListener(this, item));
                    }

                    activity.currChapterIndex--;

                    if (activity.textDraw.isScrolling()) {
                        activity.stopRolling();

                        activity.autoRolling = true;
                        activity.toolControlHandler.sendEmptyMessage(1);
                    }
                    break;
                // Results 2, 3, 4 and 15 share one path; near the chapter end the item itself goes
                // to mainHandler as the object of message 2.
                case 2:
                case 3:
                case 4:
                case 15:
                    activity.currChapterIndex--;
                    if ((0 == ReadSettings.getInstance().getReadMode()) && (activity.textDraw.getReadProgress() >= 0.9f)) {
                        activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(2, item));
                    }

                    if (activity.textDraw.isScrolling()) {
                        activity.stopRolling();
                        activity.toolControlHandler.sendEmptyMessage(1);
                    }
                    break;

                case 6:
                    // Result 6 stores the item's description as primevalUrl, which
                    // ExitTipDialogListener parses later, and leaves the index unchanged. A
                    // positive progress sends message 10 with the item set as listener; otherwise
                    // message 9 carries the book title.
                    activity.primevalUrl = item.getDescription();
                    if (item.getProgress() > 0) {
                        ReadRewardState rewardState = new ReadRewardState();
                        rewardState.markSuccess();
                        rewardState.setListener(item);

                        activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(10, rewardState));
                    } else {
                        ReadRewardState rewardState = new ReadRewardState();
                        rewardState.markSuccess();
                        rewardState.setName(item.getBookTitle());

                        activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(9, rewardState));
                    }
                    break;
                // Result 14 can send message 6 twice: once near the chapter end and again when a
                // scroll was running.
                case 14:
                    if ((ReadSettings.getInstance().getReadMode() == 0) && (activity.textDraw.getReadProgress() >= 0.9f)) {
                        activity.mainHandler.sendEmptyMessage(6);
                    }
                    activity.currChapterIndex--;

                    if (activity.textDraw.isScrolling()) {
                        activity.stopRolling();
                        activity.mainHandler.sendEmptyMessage(6);
                    }
                    break;
                // Any other result code stops scrolling first, then steps the index back and sends
                // message 3 near the chapter end.
                default:
                    if (activity.textDraw.isScrolling()) {
                        activity.stopRolling();
                    }

                    activity.currChapterIndex--;
                    if ((ReadSettings.getInstance().getReadMode() == 0) && (activity.textDraw.getReadProgress() >= 0.9f)) {
                        activity.mainHandler.sendEmptyMessage(3);
                    }
                    break;
            }
        } else {
            if (activity.textDraw.isScrolling()) {
                activity.stopRolling();
                activity.toolControlHandler.sendEmptyMessage(1);
            }

            activity.currChapterIndex--;
            if ((ReadSettings.getInstance().getReadMode() == 0) && (activity.textDraw.getReadProgress() >= 0.9f)) {
                activity.mainHandler.sendEmptyMessage(5);
            }
        }

        // Reached after every result path, including a null item, but only when the activity holds
        // a flag.
        if (activity.loadingFlag != null) {
            // compareAndSet(true, false) clears the flag if it is set, so later loads may
            // proceed.
            activity.loadingFlag.compareAndSet(true, false);
        }
    }
}
