/*
 * Drives auto-scrolling on a background thread. It posts a start to the UI thread, then loops
 * while the activity's autoRolling flag stays set, sleeping for the configured interval between
 * moves. Each move shifts the text by pixels, by one line in three drags, or by a page, depending
 * on the auto-scroll mode. Setting the activity's refreshPending flag makes the next pass re-read
 * the interval and step. On any exit from the loop, whether by a stop, a failed move or an
 * exception, the finally block clears autoPage and posts the stop to the UI thread.
 */
package com.tormelin.bookread.text;

import com.tormelin.changdulib.util.Logger;

class AutoScrollThread extends Thread {
    final TextViewerActivity activity;

    AutoScrollThread(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.textDraw != null) {
            // chapterOffset takes the next-line offset truncated to int, and keeps its old value
            // when textDraw is null.
            activity.chapterOffset = (int) activity.textDraw.getNextLineOffset();
        }

        // Scrolling starts in read mode 1 or whenever the offset is not -1; otherwise only message
        // 1 goes to toolControlHandler.
        if ((activity.settingContent.getReadMode() == 1) || (activity.chapterOffset != -1)) {
            try {
                // 自动滚屏间隔
                int iScrollInterval = activity.settingContent.getAutoScrollInterval();
                // 自动滚屏方式
                int shadow_when = activity.settingContent.getAutoScrollMode();
                int fRolldis = 1;
                // Setting refreshPending before the loop forces the first pass to compute the step
                // from the current settings.
                activity.refreshPending = true;
                activity.runOnUiThread(new AutoScrollStartRunnable(this));

                boolean result = true;
                while (activity.autoRolling) {
                    // 根据滚屏间隔与滚屏方式--计算滚屏距离
                    if (activity.refreshPending) {
                        iScrollInterval = activity.settingContent.getAutoScrollInterval();

                        // In mode 0, computeScrollStates returns the pixel step at index 0 and a
                        // replacement interval at index 1; other modes step by 1 with the
                        // configured interval.
                        if (shadow_when == 0) {
                            int[] arrayInfo = activity.computeScrollStates(iScrollInterval);
                            iScrollInterval = arrayInfo[1];
                            fRolldis = arrayInfo[0];
                        } else {
                            fRolldis = 1;
                        }
                        activity.refreshPending = false;
                    }

                    // 分段休眠，以便尽快响应自动滚屏停止请求
                    for (int i = 0; i < (iScrollInterval / 100); i++) {
                        // For an interval of 350, this sleeps three 100 ms slices, checking the
                        // stop condition after each, then sleeps 50 ms for the remainder.
                        Thread.sleep(100);
                        if ((activity.textDraw == null) || (false == activity.autoRolling)) return;
                    }

                    // 余数部分
                    if ((iScrollInterval % 100) != 0) {
                        Thread.sleep(iScrollInterval % 100);
                    }

                    // Checked again because the view or the flag may change during the remainder
                    // sleep.
                    if ((activity.textDraw == null) || (false == activity.autoRolling)) return;
                    activity.drawFinishHandler.sendEmptyMessage(0);

                    switch (shadow_when) {
                        case 0:
                            result = activity.textDraw.dragByDelta(fRolldis);
                            break;

                        case 1: {
                            // Mode 1 uses the next-line offset as the distance and keeps the
                            // previous distance when the offset is 0; -1 sends message 1 to
                            // toolControlHandler and ends scrolling.
                            int offset = (int) activity.textDraw.getNextLineOffset();
                            if (offset != 0)
                                fRolldis = offset;

                            if (TextViewerActivity.DEBUG) {
                                Logger.error("skipPixel:" + fRolldis);
                            }
                            if (fRolldis == -1) {
                                activity.toolControlHandler.sendEmptyMessage(1);
                                result = false;
                                break;
                            }
                            // The line is covered by three drags with 120 ms and 100 ms pauses
                            // between them. The first two drags are fRolldis*20/45 each, with the
                            // first raised to at least 5, and the third is the rest. For 45 the
                            // drags are 20, 20, 5; for 9 they are 5, 4, 0.
                            int firstStepDis = fRolldis * 20 / 45;
                            if (firstStepDis < 5) firstStepDis = 5;
                            int secStepDis = fRolldis - firstStepDis - fRolldis * 20 / 45;

                            if (false == activity.textDraw.dragByDelta(firstStepDis)) {
                                result = false;
                                break;
                            }
                            Thread.sleep(120);
                            if (false == activity.textDraw.dragByDelta(fRolldis * 20 / 45)) {
                                result = false;
                                break;
                            }
                            Thread.sleep(100);
                            result = activity.textDraw.dragByDelta(secStepDis);
                        }
                        break;

                        case 2:
                            // Modes 2 and 3 turn a page backward or forward, each followed by a
                            // 100 ms pause; any other mode clears autoRolling so the loop ends.
                            result = activity.textDraw.tryPrevPage();
                            Thread.sleep(100);
                            break;

                        case 3:
                            result = activity.textDraw.tryNextPage();
                            Thread.sleep(100);
                            break;

                        default:
                            activity.autoRolling = false;
                            break;

                    }

                    // Any move that returns false ends the loop, which leads to the finally block.
                    if (!result) break;

                }
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                // This runs on every exit from the try, including the early returns inside the
                // sleep checks.
                activity.autoPage = false;
                activity.runOnUiThread(new AutoScrollStopRunnable(this));
            }
        } else {
            activity.toolControlHandler.sendEmptyMessage(1);
        }
    }

}
