/*
 * Routes the reader activity's UI messages by integer code to chapter and page navigation, panel
 * and menu toggles, brightness handling, the reward dialog and two note popups. Every message is
 * dropped while the activity's isEnable flag is false. Code 100008 builds the add-note bar for a
 * fresh selection and 100009 the edit bar for an existing note, and both wire their buttons to
 * listener objects that reach the activity back through this handler. Code 100010 resolves note
 * ids, either opening a note list or loading one note and then posting 100009. Both bars are
 * placed with the same above-or-below-the-note calculation.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.tormelin.Analytics;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.common.ViewPictureActivity;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.favorite.BookNoteEditListActivity;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.setting.ReadSettings;
import com.tormelin.share.ShareApiProvider;
import com.tormelin.util.AppUtil;

/**
 * TextViewerActivity的消息处理器
 */
class TextViewerMessageHandler extends Handler {

    /**
     * Shared with every note listener, which reads the activity's reader view, popups and chapter
     * fields through it.
     */
    final TextViewerActivity activity;

    TextViewerMessageHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Drops the message entirely while the activity is not enabled, including queued ones such
        // as the 100009 posted from 100010.
        if (!activity.isEnable)
            return;

        // Read for every message, although only the two note-bar cases use scaledDensity, to turn
        // the text size into pixels.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float scaledDensity = dm.scaledDensity;
        switch (msg.what) {
            // Puts search back to an unfinished, enabled state at zero progress.
            case 100014:
                activity.searchFinished = false;
                activity.searchProgress = 0;
                activity.searchEnabled = true;
                break;
            case 100017:
                Analytics.trackEvent(activity, "20043", "\u9605\u8bfb_\u8d5e\u8d4f");
                // The analytics event above is recorded even when this check stops the dialog,
                // which opens only for a book whose id is neither empty nor "0".
                if (TextUtils.isEmpty(activity.bookId) || "0".equals(activity.bookId)) {
                    break;
                }
                // Any popup still held in searchPopup is closed first, so the old one is not left
                // showing once the field is replaced by the reward dialog.
                if (activity.searchPopup != null && activity.searchPopup.isShowing()) {
                    activity.searchPopup.dismiss();
                }
                activity.searchPopup = new ReadRewardDialog(activity, activity.bookId);
                ((ReadRewardDialog) activity.searchPopup).showAtBottom();
                break;
            // Codes 1 and 10 step to the next or previous chapter; codes 2 and 5 are handed to the
            // helpers at the end of the class.
            case 1:
                activity.nextChapter();
                break;
            case 2:
                dispatchMessage2();
                break;
            case 10:
                activity.previousChapter();
                break;
            case 5:
                dispatchMessage5();
                break;
            case 15:
                // Builds a PageLoadTask2 from the activity's book and chapter fields as they are
                // at this moment and executes it.
                new PageLoadTask2(activity.bookId, activity.getBookName(), activity.siteId,
                        activity.primevalUrl, activity.chapterIndex, activity.zoneType,
                        activity.fromSource, activity.novelZone, activity).execute();
                break;
            case -6:
                // The listen controls are hidden (a paused reading goes on) and the notification
                // refreshed only when a book state helper exists.
                if (activity.bookStateHelper != null) {
                    activity.bookStateHelper.hidePanel(false);
                    activity.showListenNotification();
                }
                break;
            // Codes -1 and -5 each close the end or the head jump panel and also clear the reader
            // view's jumping flag.
            case -1:
                activity.hideJumpEndPanel();
                activity.textDraw.setJumping(false);
                break;
            case -12:
                activity.hideSettingPanel();
                break;
            case -5:
                activity.hideJumpHeadPanel();
                activity.textDraw.setJumping(false);
                break;
            case 11:
                activity.prefetchNextChapter();
                break;
            case 12:
                activity.showSettingPanel();
                break;
            // Codes -4 and 4 act only when the panel is in the opposite state, so a repeated hide
            // or show message does nothing.
            case -4:
                if (activity.isPanelShowing()) {
                    activity.hideSearchPanel();
                }
                break;
            case 4:
                if (activity.isPanelHidden()) {
                    activity.showSearchPanel();
                }
                break;
            case 9:
                // Opens the picture viewer only for a String path; any other payload, null
                // included, is ignored.
                if (msg.obj != null && msg.obj instanceof String) {
                    String path = (String) msg.obj;
                    ViewPictureActivity.start(activity, path, activity.getBookName());
                }
                break;
            case 6:
                if (activity.autoSpeak) {
                    activity.prepareReadView(true);
                }
                break;
            case 100015:
                // Switches auto brightness off both in the settings and on the regulator, when a
                // regulator exists.
                activity.settingContent.setAutoBrightness(false);
                if (activity.brightnessRegulator != null) {
                    activity.brightnessRegulator.setAutoBrightnessOutside(false);
                }
                // Night mode is only ever switched off here: the negation runs only when it is on,
                // so the result is always false.
                if (activity.nightMode) {
                    activity.nightMode = !activity.nightMode;
                    activity.updateLightButton(activity.nightMode);
                }
                break;
            case 111:
                activity.firstPageFlag = false;
                activity.reloadChapter(activity.currChapterIndex);
                break;
            case -8:
                if (activity.textDraw != null) {
                    activity.textDraw.setJumping(false);
                }
                break;
            case 112:
                // With auto rolling on, the next chapter opens directly; otherwise a prefetch is
                // tried first and the next chapter opens only when prefetchNextChapter returns
                // false.
                if (activity.autoRolling) {
                    activity.nextChapter();
                } else if (!activity.prefetchNextChapter()) {
                    activity.nextChapter();
                }
                break;
            case 100010:
                // The payload is a comma-separated id list; an empty string splits into one
                // element and so takes the single-note path.
                String noteIds = (String) msg.obj;
                String[] notes = noteIds.split(",");
                // Several ids open the note list screen for a result with request code 101,
                // passing the raw id string under booknoteids.
                if (notes.length > 1) {
                    Intent intent = new Intent(activity, BookNoteEditListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("booknoteids", noteIds);
                    intent.putExtras(bundle);
                    activity.startActivityForResult(intent, 101);
                } else {
                    // One id: the note row is read into a new Bookmark by fixed column positions,
                    // so these indexes depend on the column order of the query.
                    Cursor cursor = null;
                    Bookmark noteItem = new Bookmark();
                    try {
                        HistoryDB dbHelp = DatabaseManager.getReaderCache();
                        cursor = dbHelp.queryNotesByIds(noteIds);
                        // If no row matches, no note is set and no edit bar is posted, but any
                        // open popups below are still closed.
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            noteItem.setId(cursor.getInt(0));
                            noteItem.setBookPath(cursor.getString(1));
                            noteItem.setNoteType(cursor.getInt(8));
                            noteItem.setMarkTime(cursor.getLong(6));
                            noteItem.setOffset(cursor.getLong(3));
                            noteItem.setChapterName(cursor.getString(2));
                            noteItem.setChapterIndex(cursor.getInt(4));
                            noteItem.setNoteText(cursor.getString(9));
                            noteItem.setColor(cursor.getInt(19));
                            noteItem.setBookId(cursor.getString(14));
                            noteItem.setStartPosition(cursor.getLong(17));
                            noteItem.setEndPosition(cursor.getLong(18));
                            noteItem.setSyncState(cursor.getInt(19));
                            noteItem.setSelectedText(cursor.getString(20));
                            // The note becomes the current one, and the edit popup opens for it.
                            activity.textDraw.setCurNoteBean(noteItem);
                            // Posted rather than handled inline, so the dismissals below run
                            // first; the queued 100009 carries no payload and so places its bar
                            // with y = -1.
                            sendEmptyMessage(100009);
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    } finally {
                        // The cursor is closed on every path, including when reading a column
                        // throws.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    if (activity.bottomPopup != null && activity.bottomPopup.isShowing()) {
                        activity.bottomPopup.dismiss();
                    }
                    if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
                        activity.popupWindow.dismiss();
                        activity.textDraw.setPopWndShowing(false);
                    }
                }
                break;
            case 100008:
                // Both popups are closed first, so only the new add-note bar is on screen and the
                // reader view's popup flag is cleared.
                if (activity.bottomPopup != null && activity.bottomPopup.isShowing()) {
                    activity.bottomPopup.dismiss();
                }
                if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
                    activity.popupWindow.dismiss();
                    activity.textDraw.setPopWndShowing(false);
                }
                Logger.log("MSG_OPEN_NOTE_ADD_WINDOW");
                LayoutInflater inflater = LayoutInflater.from(activity);
                View contentView = inflater.inflate(R.layout.add_note, null);
                // The bar is as wide as its content and as tall as the activity's button height.
                activity.bottomPopup = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                        activity.getButtonHeight());
                // 事件
                contentView.findViewById(R.id.btn_note).setOnClickListener(
                        new NoteAddClickListener(this));
                // The comment button may be absent from the layout and is hidden when the book has
                // no id.
                View commentBtn = contentView.findViewById(R.id.btn_comment);
                if (commentBtn != null) {
                    commentBtn.setVisibility(StringUtils.isEmpty(activity.bookId) ? View.GONE
                            : View.VISIBLE);
                    commentBtn.setOnClickListener(new NoteAddCommentClickListener(this));
                }
                contentView.findViewById(R.id.btn_copy).setOnClickListener(
                        new NoteCopyCurrentClickListener(this));
                contentView.findViewById(R.id.btn_cancel).setOnClickListener(
                        new NoteWebSearchClickListener(this));
                // Share is hidden when the share API is unavailable, but its click listener is
                // attached either way.
                if (!ShareApiProvider.isShareApiAvailable()) {
                    contentView.findViewById(R.id.btn_share).setVisibility(View.GONE);
                }
                contentView.findViewById(R.id.btn_share).setOnClickListener(
                        new NoteShareClickListener(this));

                int OFFSET_Y = 0;
                // Text size plus 12, scaled to pixels and rounded by adding 0.5 before truncation:
                // size 18 at scaledDensity 2 gives (18 + 12) * 2 + 0.5 = 60.5, so OFFSET_Y is 60.
                Float fontSize = Float.valueOf((activity.settingContent.getTextSize() + 12f) * scaledDensity
                        + 0.5f);
                OFFSET_Y = fontSize.intValue();
                int offsetY = 20;

                int contentY;
                // Screen y just above the current note; here -1 is passed where the edit bar may
                // pass a touch y.
                int currentNoteY = (int) activity.textDraw.findPositionBefore(activity.textDraw.getCurNoteBean(), -1);
                // Candidate top for a bar above the note with a 35 dp gap (20 * 1.75): a note y of
                // 500, bar height 100 and 35 dp at 70 px give 500 - 100 - 70 = 330.
                int noteHeightSub = currentNoteY - activity.bottomPopup.getHeight()
                        - AppUtil.dpToPx(offsetY * 1.75f);
                // The upper limit is the bottom of the status bar, or 0 in full screen.
                int top = (ReadSettings.getInstance().isFullScreen() ? 0
                        : StatusBarHelper.getStatusBarHeight(activity));
                // 如果超出范围则显示左上角
                if (noteHeightSub < top - AppUtil.dpToPx(10)) {
                    // The candidate lies more than 10 dp above that limit, so the bar moves below
                    // the note. Its content y is the note's bottom plus line spacing, OFFSET_Y and
                    // 15 dp, the bar's top is set 60 dp further down, and the note button gets the
                    // leftup background.
                    contentY = (int) activity.textDraw.findPositionAfter(activity.textDraw.getCurNoteBean())
                            + AppUtil.dpToPx(ReadSettings.getInstance().getLineSpacing()) + OFFSET_Y
                            + AppUtil.dpToPx(15);
                    int contentHeight = AppUtil.dpToPx(60);
                    noteHeightSub = contentY + contentHeight;
                    contentView.findViewById(R.id.btn_note).setBackgroundResource(
                            R.drawable.note_btn_selector_leftup);
                } else {
                    // 不变
                    contentY = 0;
                }
                // Checks whether the bar's bottom, less one line spacing, would pass the value
                // from getPendingPage(); if not, the bar is shown at the computed top.
                if (noteHeightSub + activity.bottomPopup.getHeight()
                        - AppUtil.dpToPx(ReadSettings.getInstance().getLineSpacing()) > activity.textDraw.getPendingPage()) {

                    int noteHeightTemp = noteHeightSub;
                    // In landscape the bar's top is instead set so that the bar sits at the bottom
                    // of the screen.
                    if (ScreenSize.fromDisplay().landscape) {
                        noteHeightTemp = ScreenSize.fromDisplay().height - activity.bottomPopup.getHeight();
                    }
                    // Space between that top and the content start, less 15 dp (20 * 0.75); when
                    // the bar stayed above, contentY is 0, so this is just the top plus 15 dp.
                    int noteHeightContent = noteHeightTemp - (contentY - AppUtil.dpToPx(offsetY * 0.75f));

                    // The bar is shown at that top only if this space is positive and more than
                    // one bar height remains below it before the getPendingPage() value; otherwise
                    // it is centred on screen with the leftdown background.
                    if (noteHeightContent > 0
                            && activity.textDraw.getPendingPage() - noteHeightTemp > activity.bottomPopup
                            .getHeight()) {
                        activity.bottomPopup.showAtLocation(activity.textDraw.getRootView(),
                                Gravity.TOP, 0, noteHeightTemp);
                    } else {
                        activity.bottomPopup.showAtLocation(activity.textDraw.getRootView(),
                                Gravity.CENTER, 0, 0);
                        contentView.findViewById(R.id.btn_note).setBackgroundResource(
                                R.drawable.note_btn_selector_leftdown);
                    }
                } else {
                    activity.bottomPopup.showAtLocation(activity.textDraw.getRootView(),
                            Gravity.TOP, 0, noteHeightSub);
                }
                activity.bottomPopup.setFocusable(true);
                break;
            // Builds the note edit bar the same way as the add-note bar, with colour, comment,
            // copy, delete and share actions.
            case 100009:
                if (activity.bottomPopup != null && activity.bottomPopup.isShowing()) {
                    activity.bottomPopup.dismiss();
                }
                if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
                    activity.popupWindow.dismiss();
                    activity.textDraw.setPopWndShowing(false);
                }

                // //////////////////// 编辑框 //////////////////////////////
                inflater = LayoutInflater.from(activity);
                // Reuses the locals declared in case 100008, which share the switch block's scope;
                // each is assigned again here before it is read, so those declarations must stay
                // where they are.
                contentView = inflater.inflate(R.layout.edit_note, null);
                // Held in popupWindow, which the colour and delete listeners later dismiss
                // directly.
                activity.popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                        activity.getButtonHeight());
                // 事件
                contentView.findViewById(R.id.btn_color).setOnClickListener(
                        new NoteColorClickListener(this));
                commentBtn = contentView.findViewById(R.id.btn_comment);
                if (commentBtn != null) {
                    commentBtn.setVisibility(StringUtils.isEmpty(activity.bookId) ? View.GONE
                            : View.VISIBLE);
                    commentBtn.setOnClickListener(new NoteCommentClickListener(this));
                }
                contentView.findViewById(R.id.btn_copy).setOnClickListener(
                        new NoteCopyClickListener(this));
                contentView.findViewById(R.id.btn_delete).setOnClickListener(
                        new NoteDeleteClickListener(this));
                if (!ShareApiProvider.isShareApiAvailable()) {
                    contentView.findViewById(R.id.btn_share).setVisibility(View.GONE);
                }
                contentView.findViewById(R.id.btn_share).setOnClickListener(
                        new NoteEditShareClickListener(this));

                OFFSET_Y = 0;
                fontSize = Float.valueOf((activity.settingContent.getTextSize() + 12f) * scaledDensity
                        + 0.5f);
                OFFSET_Y = fontSize.intValue();
                offsetY = 20;

                float y = -1;
                // A Float payload gives the touch y used to find the note's position; any other
                // payload, including none on the path from 100010, leaves -1.
                if (msg.obj != null && msg.obj instanceof Float) {
                    y = (Float) msg.obj;
                }
                currentNoteY = (int) activity.textDraw.findPositionBefore(activity.textDraw.getCurNoteBean(), y);
                noteHeightSub = currentNoteY - activity.popupWindow.getHeight()
                        - AppUtil.dpToPx(offsetY * 1.75f);
                top = (ReadSettings.getInstance().isFullScreen() ? 0
                        : StatusBarHelper.getStatusBarHeight(activity));
                // 如果超出范围则显示左上角
                if (noteHeightSub < top - AppUtil.dpToPx(10)) {
                    // When the bar moves below the note, the content y is only the note's bottom
                    // plus line spacing, without the OFFSET_Y and 15 dp that the add-note bar
                    // adds.
                    contentY = (int) activity.textDraw.findPositionAfter(activity.textDraw.getCurNoteBean())
                            + AppUtil.dpToPx(ReadSettings.getInstance().getLineSpacing());
                    int contentHeight = AppUtil.dpToPx(60);
                    noteHeightSub = contentY + contentHeight;
                    contentView.findViewById(R.id.btn_color).setBackgroundResource(
                            R.drawable.note_btn_selector_leftup);
                } else {
                    // 不变
                    contentY = 0;
                }
                // Same fit test and fallbacks as the add-note bar, applied to the edit popup's
                // height.
                if (noteHeightSub + activity.popupWindow.getHeight()
                        - AppUtil.dpToPx(ReadSettings.getInstance().getLineSpacing()) > activity.textDraw.getPendingPage()) {
                    int noteHeightTemp = noteHeightSub;
                    if (ScreenSize.fromDisplay().landscape) {
                        noteHeightTemp = ScreenSize.fromDisplay().height - activity.popupWindow.getHeight();
                    }
                    int noteHeightContent = noteHeightTemp - (contentY - AppUtil.dpToPx(offsetY * 0.75f));

                    if (noteHeightContent > 0
                            && activity.textDraw.getPendingPage() - noteHeightTemp > activity.popupWindow
                            .getHeight()) {
                        activity.popupWindow.showAtLocation(activity.textDraw.getRootView(),
                                Gravity.TOP, 0, noteHeightTemp);
                    } else {
                        contentView.findViewById(R.id.btn_color).setBackgroundResource(
                                R.drawable.note_btn_selector_leftdown);
                        activity.popupWindow.showAtLocation(activity.textDraw.getRootView(),
                                Gravity.CENTER, 0, 0);
                    }
                } else {
                    activity.popupWindow.showAtLocation(activity.textDraw.getRootView(),
                            Gravity.TOP, 0, noteHeightSub);
                }
                activity.popupWindow.setFocusable(true);
                // Marks the reader view as showing a popup; the dismiss paths in this handler and
                // in the note listeners set it back to false.
                activity.textDraw.setPopWndShowing(true);

                break;
            // Closes the brightness panel if it is showing, otherwise the menu if it is visible;
            // one of them at most per message.
            case -2:
                if (activity.brightnessRegulator != null
                        && activity.brightnessRegulator.isBrightnessShow()) {
                    activity.brightnessRegulator.hideBrightnessPanel();
                } else if (activity.menuView.getVisibility() == View.VISIBLE) {
                    activity.hideMenuWithAnimation();
                }
                break;
            // Closes only the edit popup and clears the view's popup flag, while 100007 closes
            // only the add-note bar and leaves the flag untouched.
            case 100006:
                if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
                    activity.popupWindow.dismiss();
                    activity.textDraw.setPopWndShowing(false);
                }
                break;
            case 100007:
                if (activity.bottomPopup != null && activity.bottomPopup.isShowing()) {
                    activity.bottomPopup.dismiss();
                }
                break;
            case 100011:
                if (activity.brightnessRegulator != null) {
                    // With a MotionEvent payload, the brightness panel is hidden with the touch's
                    // raw screen point; otherwise it is hidden without a point.
                    if (msg.obj != null && msg.obj instanceof MotionEvent) {
                        MotionEvent e = (MotionEvent) msg.obj;
                        PointF pointf = new PointF(e.getRawX(), e.getRawY());
                        activity.brightnessRegulator.hideBrightnessPanel(pointf);
                    } else {
                        activity.brightnessRegulator.hideBrightnessPanel();
                    }
                }
                break;
            case 100012:
                activity.clearEditFocus();
                break;
            default:
                break;
        }
    }

    /**
     * Handles code 5: logs a marker in debug builds, then turns to the next page.
     */
    private void dispatchMessage5() {
        if (TextViewerActivity.DEBUG) {
            Logger.error("HEAD_SHOW========================");
        }
        activity.nextPage();
    }

    /**
     * Handles code 2 as a toggle with priorities: an open search panel is hidden first, otherwise
     * a visible brightness panel, and only when neither is open is the menu shown or hidden, so
     * each message changes one thing.
     */
    private void dispatchMessage2() {
        if (activity.isPanelShowing()) {
            activity.hideSearchPanel();
        } else if (activity.brightnessRegulator != null
                && activity.brightnessRegulator.isBrightnessShow()) {
            activity.brightnessRegulator.hideBrightnessPanel();
        } else {
            if (activity.menuView.getVisibility() != View.VISIBLE) {
                activity.showMenu();
            } else {
                activity.hideMenuWithAnimation();
            }
        }
    }

}
