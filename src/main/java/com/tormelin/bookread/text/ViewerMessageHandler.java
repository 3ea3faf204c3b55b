/*
 * UI-thread dispatcher for the text viewer that switches on the message code. It turns pages,
 * opens chapters through NovelChapterLoader, shows toasts, a purchase popup and the end
 * recommendation. Every message first clears the waiting state. If activity.panelState holds a
 * saved message, that message is handled instead of the incoming one. Codes 8 and 10 store such a
 * copy before starting a page-turn animation, so a later message replays them. Chapter-opening
 * codes read a ReadRewardState from msg.obj and the original URL extra of the intent.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.DownloadManager;
import com.tormelin.purchase.BuyItemInfo;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.novelzone.NovelChapterLoader;
import com.tormelin.bookread.text.textpanel.ReadStateHolder;

class ViewerMessageHandler extends Handler {
    final TextViewerActivity activity;

    ViewerMessageHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message inputMsg) {
        activity.hideWaiting();
        if (activity.textDraw != null) {
            activity.textDraw.setWaiting(false);
        }

        Message msg = inputMsg;
        // The saved message replaces inputMsg whatever code inputMsg carries.
        if (activity.panelState != null && activity.panelState.getMessage() != null) {
            msg = activity.panelState.getMessage();
        }
        String purl;
        switch (msg.what) {
            case -1:
                activity.jumpToPreviousChapter(0);
                // falls through to the next-chapter handling

            case -2:
                // A page turn inside the current chapter comes first; only when canGoNext or
                // canTurnPage fails does it jump to the next chapter, animating in from the right
                // on success.
                if (activity.canGoNext() && activity.textDraw != null && activity.textDraw.canTurnPage()) {
                    activity.textDraw.beginTurn(2);
                } else if (activity.jumpToNextChapter(false, 0)) {
                    activity.applyPageTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;

            case 1:
                ReadRewardState rewardState2 = (ReadRewardState) msg.obj;
                // getCount serves as the read reward id, passed to the loader and to
                // isTextViewerMode.
                final int readRewardID2 = rewardState2.getCount();
                // The whole case hinges on hasDelegateFlags with these fixed arguments; when it
                // returns false the message does nothing.
                if (AppUtil.hasDelegateFlags(123456789, 1000)) {
                    activity.startChapterIndex = activity.chapterIndex;
                    String path = rewardState2.getName();
                    purl = activity.getIntent().getStringExtra("key_primeval_url");
                    boolean needCount = rewardState2.isEnabled();
                    if (purl != null) {
                        // With a URL, the state chooses the integer argument after needCount: -2
                        // for success, -1 for failure, 0 for neither.
                        if (rewardState2.isSuccess()) {
                            NovelChapterLoader.openChapterForRead(activity, path, activity.chapterIndex, activity.siteId, activity.bookId, activity.fromSource, purl, needCount, -2, readRewardID2, false);
                        } else if (rewardState2.isFailed()) {
                            NovelChapterLoader.openChapterForRead(activity, path, activity.chapterIndex, activity.siteId, activity.bookId, activity.fromSource, purl, needCount, -1, readRewardID2, false);
                        } else {
                            NovelChapterLoader.openChapterForRead(activity, path, activity.chapterIndex, activity.siteId, activity.bookId, activity.fromSource, purl, needCount, 0, readRewardID2, false);
                        }

                    } else {
                        // Without the URL extra the reward state's flags are not used.
                        NovelChapterLoader.openChapter(activity, path, activity.chapterIndex, activity.siteId, activity.bookId, activity.fromSource, activity.webBookName);
                    }

                    // The viewer stays open only when there is a URL, the path ends in ".txt" or
                    // ".NDE" (case-sensitive) and isTextViewerMode agrees; for example, a ".epub"
                    // path always finishes the activity.
                    if (!(purl != null && (path.endsWith(".txt") || path.endsWith(".NDE")) && AppUtil
                            .isTextViewerMode(activity, readRewardID2))) {
                        activity.finish();
                    }

                }
                break;

            case 3:
                Toast.makeText(
                        activity.getApplicationContext(),
                        activity.getString(R.string.toast_msg_download_index_fail),
                        Toast.LENGTH_SHORT).show();
                break;

            case 2:
                // A null obj or one without a PopupWindow shows nothing.
                final BuyItemInfo itemInfo = (BuyItemInfo) msg.obj;
                if (itemInfo != null && itemInfo.getPopupWindow() != null) {
                    try {
                        itemInfo.setDialog(itemInfo.getPopupWindow());
                        // The window is dimmed to alpha 0.5 before the popup is shown at the
                        // bottom of the decor view; exceptions are printed, not rethrown.
                        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                        lp.alpha = 0.5f;
                        activity.getWindow().setAttributes(lp);
                        itemInfo.getDialog().showAtLocation(
                                activity.getWindow().getDecorView(),
                                Gravity.BOTTOM, 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 4:
                ReadRewardState rewardState = (ReadRewardState) msg.obj;
                // bookId must parse as an int or parseInt throws NumberFormatException; a state
                // that is neither success nor failure does nothing.
                String bookId = rewardState.getBookId();
                if (rewardState.isSuccess()) {
                    activity.loginAndJump(Integer.parseInt(bookId), rewardState.isEnabled(), -2, rewardState.getCount());
                } else if (rewardState.isFailed()) {
                    activity.loginAndJump(Integer.parseInt(bookId), rewardState.isEnabled(), -1, rewardState.getCount());
                }
                break;

            case 5:
                activity.showEndRecommend(-1);
                break;

            case 6: {
                // Shows a generic network error when connected and a connect-failure text when
                // not.
                ToastUtils
                        .showResShort(DownloadManager.isNetworkConnected() ? R.string.network_error
                                : R.string.common_message_netConnectFail);
            }
            break;
            case 9:
                // Opens the chapter at currChapterIndex from the layout ChapterLoadThread2 builds:
                // a success state named with the path.
                ReadRewardState rewardState3 = (ReadRewardState) msg.obj;
                int readRewardID3 = rewardState3.getCount();
                String path3 = rewardState3.getName();
                boolean needCount3 = rewardState3.isEnabled();
                purl = activity.getIntent().getStringExtra("key_primeval_url");
                // With a URL, a success opens the chapter directly only when webBookName is empty;
                // a success with a name set opens nothing.
                if (purl != null) {
                    if (rewardState3.isSuccess()) {
                        if (TextUtils.isEmpty(activity.webBookName)) {
                            NovelChapterLoader.openChapterAt(activity, path3, activity.currChapterIndex, readRewardID3);
                        }
                    } else {
                        // -1 needs both failed and marked; any other non-success state passes 0.
                        if (rewardState3.isFailed() && rewardState3.isMarked()) {
                            NovelChapterLoader.openChapterForRead(activity, path3, activity.currChapterIndex, activity.siteId, activity.bookId, activity.fromSource, purl, needCount3, -1, readRewardID3, false);
                        } else {
                            NovelChapterLoader.openChapterForRead(activity, path3, activity.currChapterIndex, activity.siteId, activity.bookId, activity.fromSource, purl, needCount3, 0, readRewardID3, false);
                        }
                    }
                } else {
                    // Without a URL the direct open needs the reverse: a non-empty webBookName and
                    // success; everything else goes through openChapter.
                    if (!TextUtils.isEmpty(activity.webBookName) && rewardState3.isSuccess()) {
                        NovelChapterLoader.openChapterAt(activity, path3, activity.currChapterIndex, readRewardID3);
                    } else {
                        NovelChapterLoader.openChapter(activity, path3, activity.currChapterIndex, activity.siteId, activity.bookId, activity.fromSource, activity.webBookName);
                    }
                }

                break;
            case 7:
                // obj must be the String toast text.
                String msgString = (String) msg.obj;
                Toast.makeText(activity.getApplicationContext(), msgString,
                        Toast.LENGTH_SHORT).show();
                break;

            case 8:
            // Codes 8 and 10 share handling: 8 moves chapterIndex and 10 moves currChapterIndex.
            case 10:
                ReadRewardState rewardState10 = (ReadRewardState) msg.obj;
                int readRewardID = rewardState10.getCount();
                boolean offlineReadBlocked = activity.isOfflineReadBlocked(readRewardID);
                final BuyItemInfo info = rewardState10.getListener();
                // When offline reading is not blocked, a page can turn and the state is marked,
                // the message is copied into a new ReadStateHolder and the method returns after
                // the animation starts; a copy is needed because the Looper recycles msg after
                // dispatch.
                if (!offlineReadBlocked && activity.textDraw != null && activity.textDraw.canTurnPage() && rewardState10.isMarked()) {
                    activity.panelState = new ReadStateHolder(null);
                    Message message = new Message();
                    message.what = msg.what;
                    message.obj = msg.obj;
                    activity.panelState.setMessage(message);

                    // Success steps the index back with beginTurn(2); otherwise it steps forward
                    // with beginTurn(1). For example, code 8 with chapterIndex 5 and success
                    // leaves 4.
                    if (rewardState10.isSuccess()) {
                        if (msg.what == 8) {
                            activity.chapterIndex--;
                        } else {
                            activity.currChapterIndex--;
                        }
                        activity.textDraw.beginTurn(2);
                    } else {
                        if (msg.what == 8) {
                            activity.chapterIndex++;
                        } else {
                            activity.currChapterIndex++;
                        }
                        activity.textDraw.beginTurn(1);
                    }
                    activity.updateChapterTitle();
                    return;
                }

                // Past the animation path only code 8 records startChapterIndex and opens a
                // chapter; code 10 opens nothing below.
                if (msg.what == 8) {
                    activity.startChapterIndex = activity.chapterIndex;
                }
                boolean needCount = rewardState10.isEnabled();
                int testCount = rewardState10.getCount();

                purl = activity.getIntent().getStringExtra("key_primeval_url");

                if (purl != null) {
                    int type = 0;
                    // type is -1 only for a state both failed and marked, otherwise 0.
                    if (rewardState10.isFailed() && rewardState10.isMarked()) {
                        type = -1;
                    }

                    if (msg.what == 8) {
                        // info must be non-null here, since its title and error message are read
                        // without a check.
                        NovelChapterLoader
                                .openChapterWithOptions(activity, info.getBookTitle(), activity.chapterIndex,
                                        activity.siteId, activity.bookId, activity.fromSource, purl, info.getErrorMessage(), needCount, testCount, type, false);
                    }
                } else {
                    if (msg.what == 8) {
                        NovelChapterLoader.openChapter(activity, info.getBookTitle(), activity.chapterIndex, activity.siteId, activity.bookId, activity.fromSource, activity.webBookName);
                    }
                }

                break;
        }
    }
}
