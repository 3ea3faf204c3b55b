package com.tormelin.bookread.text;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.ndb.NdbType1Activity;
import com.tormelin.bookread.ndb.ui.DialogHelper;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ReaderState;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.favorite.items.BookNote;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.realvoice.notify.PlayNotification;
import com.tormelin.setting.ReadSettings;
import com.tormelin.storage.BookmarkStore;
import com.tormelin.storage.ChapterDb;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.tts.ListenController;
import com.tormelin.tts.TtsListenPanel;
import com.tormelin.util.AppUtil;
import com.tormelin.util.navbar.NavBarCallbacks;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.io.File;
import java.io.FileFilter;

public class TextViewerActivity extends ViewerActivity implements NavBarCallbacks.Checker {

	public static final int LOAD_TIMEOUT_MSG = 100006;
	public static final int DEFAULT_FONT_INDEX = 9;
	public static final int DEFAULT_WIDTH = 1240;
	public static final int DEFAULT_HEIGHT = 989;
	public static final int MODE_SIMULATED = 3;
	public static final int MSG_HIDE_PANEL = 4;
	public static final int DIALOG_TYPE_A = 9;
	public static final int DIALOG_TYPE_B = 12;

	static final boolean DEBUG;

	public static final int DEFAULT_PAGE_SIZE;

	public static Bundle savedBundle = null;

	public static final String BUTTON_ACTION;

	// 左右响应
	public ButtonBroadcastReceiver buttonReceiver;

	public boolean autoPage; // 是否自动翻页

	private ReadMenuThemer menuController;

	ChoiceDialog progressDialog;

	StatePanelView statePanel;
	StateBannerView stateBanner;

	int audioIndex;

	TextDraw textDraw = null;
	private int endCharOffset = 0;
	long chapterOffset = 0L;
	volatile boolean autoRolling = false;

	private ChapterDb readerConfig = DatabaseManager.getDownloadCache();

	View menuView = null;
	private View backgroundView = null;
	boolean firstLoad = true;
	private boolean chapterSplitNeeded = false;
	private Bundle cachedExtras = null;
	boolean listenScreen = false;
	TtsListenPanel bookStateHelper = null;
	private boolean fromRabbitMq = false;
	String audioUrl = null;
	String audioPath = null;

	ListenController bookLoader;
	Handler animHandler;

	class FlagHolder {
		public boolean enabled;

		FlagHolder(boolean value) {
			enabled = value;
		}
	}

	public class TextFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			return TextViewerActivity.this.matchesSuffixRes(file.getName(), com.tormelin.R.array.fileEndingText);
		}
	}

	private class ScreenOffReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
				TextViewerActivity.this.stopAutoScroll();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// State is written only when the listen panel is absent or not in state 1; in state 1 the
		// bundle keeps only what the superclass stored.
		if (bookStateHelper == null || bookStateHelper.getState() != 1) {
			bundle.putAll(extras);
			bundle.putBoolean("key_auto_scroll", autoRolling || autoPage);
			bundle.putBoolean("isListenScreen", listenScreen);
			bundle.putInt("key_jump_state", 0);
			bundle.putString("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			// Live positions are read from textDraw only once a page has been laid out with data;
			// before that the offsets fall back to the last cached extras, then to the launching
			// intent's "location" and "sectOffset".
			if (textDraw != null && !firstLoad && textDraw.isLoaded() && !textDraw.hasEmptyData()) {
				// Mode 0 saves the page start and mode 1 the line start; any other mode keeps
				// whatever offsets the fields already held.
				switch (settingContent.getTurnPageMode()) {
				case 0:
					chapterOffset = textDraw.getPageStartLocation();
					endCharOffset = textDraw.getPageStartIndex();
					break;
				case 1:
					chapterOffset = textDraw.getLineStartLocation();
					endCharOffset = textDraw.getLineStartIndex();
					break;
				default:
					break;
				}
				actualOffset = (int) textDraw.getStartActualOffset();
			} else if (cachedExtras != null) {
				chapterOffset = cachedExtras.getLong("offset");
				endCharOffset = cachedExtras.getInt("index");
			} else {
				chapterOffset = getIntent().getExtras().getLong("location");
				endCharOffset = getIntent().getExtras().getInt("sectOffset");
			}
			bundle.putLong("offset", chapterOffset);
			bundle.putInt("index", endCharOffset);
			bundle.putInt("actualoffset", actualOffset);
			bundle.putString("returnMsg", "");
			bundle.putString("absolutePath", absolutePath);
			bundle.putString("chapterName", chapterName);
			bundle.putString("from", fromSource);
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putStringArrayList("fileList", extras.getStringArrayList("chaptersList"));
			bundle.putString("siteID", siteId);
			bundle.putString("bookID", bookId);
			bundle.putInt("siteFlag", zoneType);
			bundle.putString("web_book_name", webBookName);
			bundle.putString("web_book_id", webBookId);
			bundle.putString("web_book_siteid", webBookSiteId);
			// savedBundle is static and filled only once, so it keeps the first saved state across
			// instances until something else resets it to null.
			if (savedBundle == null) {
				savedBundle = new Bundle();
				savedBundle.putAll(bundle);
				savedBundle.putString("statePath", getIntent().getStringExtra("absolutePath"));
				savedBundle.putInt("stateChapterIndex", chapterIndex);
				savedBundle.putString("stateChapterName", chapterName);
				savedBundle.putBoolean("mNoJumpAdjust", noJumpAdjust);
			}
			// Auto scroll is never marked for restore while the screen is locked, even if it was
			// running.
			if (AppUtil.isScreenLocked(this)) {
				savedBundle.putBoolean("key_auto_scroll", false);
			} else {
				savedBundle.putBoolean("key_auto_scroll", autoRolling || autoPage);
			}
			if (ReaderState.getInstance().keepExtras) {
				bundle.putBundle("bundle", extras);
			}
		}
	}

	private String getChapterSummary() {
		String summary;
		// Chapter type 2 builds the summary from the chapter list; any other type, or an empty
		// list, uses the file or chapter name.
		if (readerConfig.getChapterType(absolutePath, chapterName) != 2) {
			if (chapterName == null) {
				// Takes the file name between the last '/' and the last '.'; a path with no '.'
				// makes the end index -1 and substring throws.
				summary = absolutePath.substring(absolutePath.lastIndexOf('/') + 1, absolutePath.lastIndexOf('.'));
			} else if (chapterName.lastIndexOf('.') > 0) {
				summary = chapterName.substring(chapterName.lastIndexOf('/') + 1, chapterName.lastIndexOf('.'));
			} else {
				summary = chapterName;
			}
		} else {
			Cursor cursor = readerConfig.queryChapters(absolutePath, chapterName);
			if (cursor != null && cursor.getCount() > 0) {
				// few chapters: the first five in a row; else every second one
				if (cursor.getCount() < 10) {
					cursor.move(1);
					summary = "";
					// At most five names are taken; the loop returns early when the cursor runs
					// out of rows.
					for (int i = 0; i < 5; i++) {
						summary = summary + cursor.getString(1) + "\r\n";
						if (!cursor.moveToNext()) {
							cursor.close();
							return summary;
						}
					}
					cursor.close();
					return summary;
				}
				cursor.move(1);
				summary = "";
				// With ten or more rows, two moves per pass skip every other row, and five passes
				// stay inside the 10+ rows.
				for (int i = 0; i < 5; i++) {
					summary = summary + cursor.getString(1) + "\r\n";
					cursor.moveToNext();
					cursor.moveToNext();
				}
				cursor.close();
			} else {
				if (cursor != null) {
					cursor.close();
				}
				if (chapterName == null) {
					summary = absolutePath.substring(absolutePath.lastIndexOf('/') + 1, absolutePath.lastIndexOf('.'));
				} else if (chapterName.lastIndexOf('.') > 0) {
					summary = chapterName.substring(chapterName.lastIndexOf('/') + 1, chapterName.lastIndexOf('.'));
				} else {
					summary = chapterName;
				}
			}
		}
		return summary;
	}

	@Override
	protected void onViewerRestart() {
		super.onViewerRestart();
	}

	private Boolean isNetworkAvailable() {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
		return Boolean.valueOf(activeNetworkInfo != null && activeNetworkInfo.isAvailable());
	}

	private String queryHistoryInfo(String path, int type) {
		String result = null;
		Cursor cursor = DatabaseManager.getReaderCache().queryHistory(path, type);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String filePath = cursor.getString(0);
			if (new File(filePath).exists()) {
				// Column 8 of the history row is returned only when the file named in column 0
				// still exists on disk; otherwise the result is null.
				result = cursor.getString(8);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	final void loginAndJump(int chapterPos, boolean isNext, int position, int offset) {
		// The stored user info is cleared before the login dialog opens, so the callback runs
		// against a fresh session.
		UserSessionManager.setUserInfo((UserInfo2) null);
		DialogHelper.show(this, new NdbLoginCallback(this, isNext, offset, position, chapterPos));
	}

	@Override
	protected void savePos() {
		// Same mode rule as saving instance state: mode 0 keeps the page start, mode 1 the line
		// start, other modes leave the offsets unchanged.
		super.savePos();
		switch (settingContent.getTurnPageMode()) {
		case 0:
			chapterOffset = textDraw.getPageStartLocation();
			endCharOffset = textDraw.getPageStartIndex();
			break;
		case 1:
			chapterOffset = textDraw.getLineStartLocation();
			endCharOffset = textDraw.getLineStartIndex();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 456:
			dialog.setOnDismissListener(new PrepareDialogDismissListener(this, id));
			dialog.setOnCancelListener(new PrepareDialogCancelListener(this, id));
			break;
		default:
			super.onPrepareDialog(id, dialog);
			break;
		}
	}

	final void saveCurrentProgress2() {
		try {
			// Both locations come from the current item before the progress arguments are read;
			// any failure here is logged and nothing is saved.
			long offset = ApplicationInit.getCurrentItem().getStartLocation();
			long endOffset = ApplicationInit.getCurrentItem().getEndLocation();
			ViewerActivity.ReadProgress params = getProgressArgs();
			if (params != null) {
				saveProgress(params.content, params.location, params.percent, params.sectOffset, offset, endOffset);
			}
		} catch (Exception e) {
			Logger.logWarning(e);
		}
	}

	protected void saveProgress(String content, long offsetLocation,
			float percent, int sectOffset, long charFirstLocation,
			long charLastLocation) {
		try {
			int actualOffset = (int) textDraw.locateOffset(TextDraw.paddingLeft,
					TextDraw.paddingLeft, textDraw.getNoteHeight(), textDraw.getNoteHeight());
			BookNote tmpBookNote = new BookNote();
			tmpBookNote.setAbsolutePath(absolutePath);
			tmpBookNote.setChapterIndex(startChapterIndex);
			tmpBookNote.setLocation(offsetLocation);
			tmpBookNote.setContent(content);
			// Percent is stored as a whole number, e.g. 0.456f becomes 45 after truncation.
			tmpBookNote.setPercent((int) (100.0F * percent));
			tmpBookNote.setLastReadTime(System.currentTimeMillis());
			tmpBookNote.setSectOffset(sectOffset);

			int resType = -1;
			String primevalUrl = getIntent().getStringExtra("key_primeval_url");
			// A web book overrides the primeval URL with "db_web_book_" plus its name, and its
			// resType is always 0.
			if (!TextUtils.isEmpty(webBookName)) {
				tmpBookNote.setBookId(webBookId);
				tmpBookNote.setSiteId(webBookSiteId);
				primevalUrl = "db_web_book_" + webBookName;
				tmpBookNote.setChapterName(chapterName);
				resType = 0; // 不带缩略图的小说
			} else {
				tmpBookNote.setBookId(bookId);
				tmpBookNote.setSiteId(siteId);
				if (primevalUrl != null && !primevalUrl.equals("")) {
					// The URL is lower-cased first, so the ndaction and restype checks are
					// case-insensitive; an unmatched URL keeps resType -1.
					primevalUrl = primevalUrl.toLowerCase();
					if (primevalUrl.contains("ndaction:readonline")
							|| primevalUrl.contains("ndaction:listenonline")) {
						resType = 0; // 不带缩略图的小说
					} else if (primevalUrl.contains("ndaction:readcomic")) {
						resType = 1;
					} else if (primevalUrl.contains("restype=8") || primevalUrl.contains("ndaction:listenbook")) {
						resType = 2; // 音频
					}
				}

				if (endsWithSuffixRes(com.tormelin.R.array.fileEndingText) || endsWithSuffixRes(com.tormelin.R.array.fileEndingHTML)) {
					tmpBookNote.setChapterName(absolutePath.substring(absolutePath
							.lastIndexOf('/') + 1));
				} else if (isFileSuffix(".umd")) {
					tmpBookNote.setChapterName(UMDContents.getChapterName(sectOffset
							+ offsetLocation));
				} else if (isFileSuffix(".ndb")) {
					// UMD and NDB chapter names are looked up by section offset plus location,
					// e.g. 200 + 35 gives 235.
					long realOffset = sectOffset + offsetLocation;
					// The NDB file is loaded only when it is not already the current one, before
					// its chapter name is read.
					if (!NdbType1Activity.isCurrentFile(absolutePath))
						NdbType1Activity.loadFile(absolutePath);
					tmpBookNote.setChapterName(NdbType1Activity.getChapterName(realOffset));
				} else {
					tmpBookNote.setChapterName(chapterName);
				}
			}
			tmpBookNote.setSiteFlag(zoneType);
			tmpBookNote.setPrimevalUrl(primevalUrl);
			tmpBookNote.setResType(resType);
			tmpBookNote.setActualOffset(actualOffset);
			tmpBookNote.setCharFirstLocation(charFirstLocation);
			tmpBookNote.setCharLastLocation(charLastLocation);
			tmpBookNote.setReadStartTime(ApplicationInit.getCurrentItem().getReadStartTime());
			tmpBookNote.setReadEndTime(ApplicationInit.getCurrentItem().getReadEndTime());
			DatabaseManager.getReaderCache().saveHistory(tmpBookNote);
			if (!isOnlineRead() && fromSource != null && fromSource.equals("chapteractivity")) {
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	private void addFavorite(Bookmark bookmark) {
		HistoryDB sqLite = DatabaseManager.getReaderCache();
		try {
			sqLite.addBookmark(bookmark);
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	final String getBookName() {
		String name;
		if (!TextUtils.isEmpty(webBookName)) {
			name = webBookName;
		} else {
			name = null;
			if (isFileSuffix(".txt")) {
				String primevalUrl = getIntent().getStringExtra("key_primeval_url");
				if (primevalUrl != null && !primevalUrl.equals("")) {
					name = AppUtil.getBookNameFromUrl(primevalUrl);
				} else {
					// The start index comes from currentPath while the substring is cut from
					// absolutePath, so both paths must share their directory length.
					name = absolutePath.substring(currentPath.lastIndexOf('/') + 1);
				}
			} else if (endsWithSuffixRes(com.tormelin.R.array.fileEndingHTML)) {
				name = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
			} else if (isFileSuffix(".ndb")) {
				name = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
			} else if (isFileSuffix(".umd")) {
				name = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
			} else if (isFileSuffix(".chm")) {
				name = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
			} else if (isFileSuffix(".epub")) {
				name = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
			} else if (isFileSuffix(".zip") || isFileSuffix(".rar")) {
				name = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
			}
			if (name == null) {
				name = "";
			} else {
				// The extension is dropped from the last '.', so "book.v2.txt" becomes "book.v2";
				// an unmatched suffix gives "".
				int lastIndexOf = name.lastIndexOf('.');
				if (lastIndexOf != -1) {
					name = name.substring(0, lastIndexOf);
				}
			}
		}
		return name;
	}

	final boolean isBookmarked() {
		// Mode 0 matches a bookmark by page bounds; any other mode uses the line start and the
		// line at index 2 as the end.
		long location = settingContent.getTurnPageMode() == 0 ? textDraw.getPageStartLocation() : textDraw.getLineStartLocation();
		int index = settingContent.getTurnPageMode() == 0 ? textDraw.getPageStartIndex() : textDraw.getLineStartIndex();
		long endLocation = settingContent.getTurnPageMode() == 0 ? textDraw.getPageEndLocation() : textDraw.getLineLocation(2);
		int endIndex = settingContent.getTurnPageMode() == 0 ? textDraw.getPageEndIndex() : textDraw.getLineIndex(2);
		int startActual = (int) textDraw.getStartActualOffset();
		int endActual = (int) textDraw.getEndActualOffset();
		BookmarkStore store = DatabaseManager.getBookmarkStore();
		Cursor cursor = null;
		try {
			String bookKey = getBookKey(getIntent().getStringExtra("key_primeval_url"));
			cursor = store.findBookmark(absolutePath, bookKey, getIntent().getStringExtra("key_primeval_url"), chapterIndex,
					chapterName, location, index, endLocation, endIndex, startActual, endActual);
			return cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			Logger.logTrace();
			return false;
		} finally {
			// The cursor is closed through the store in every path, including the early return and
			// the exception.
			store.closeCursor(cursor);
		}
	}

	final boolean removeCurrentBookmark() {
		long location = settingContent.getTurnPageMode() == 0 ? textDraw.getPageStartLocation() : textDraw.getLineStartLocation();
		int index = settingContent.getTurnPageMode() == 0 ? textDraw.getPageStartIndex() : textDraw.getLineStartIndex();
		long endLocation = settingContent.getTurnPageMode() == 0 ? textDraw.getPageEndLocation() : textDraw.getLineLocation(2);
		int endIndex = settingContent.getTurnPageMode() == 0 ? textDraw.getPageEndIndex() : textDraw.getLineIndex(2);
		int startActual = (int) textDraw.getStartActualOffset();
		int endActual = (int) textDraw.getEndActualOffset();
		BookmarkStore store = DatabaseManager.getBookmarkStore();
		boolean result;
		try {
			String bookKey = getBookKey(getIntent().getStringExtra("key_primeval_url"));
			// Uses the same keys as isBookmarked, so a bookmark that one finds the other deletes;
			// an exception counts as not deleted.
			result = store.deleteBookmark(absolutePath, bookKey, getIntent().getStringExtra("key_primeval_url"), chapterIndex,
					chapterName, location, index, endLocation, endIndex, startActual, endActual);
		} catch (Exception e) {
			Logger.logTrace();
			result = false;
		}
		return result;
	}

	final void showBookmarkSelected() {
		backgroundView.findViewById(com.tormelin.R.id.txt_bookmark).setSelected(true);
	}

	final void clearBookmark() {
		backgroundView.findViewById(com.tormelin.R.id.txt_bookmark).setSelected(false);
	}

	final void refreshReadTheme() {
		if (textDraw != null) {
			refreshPageBackground();
			textDraw.reloadTheme();
			textDraw.refreshCache();
		}
		if (statePanel != null) {
			statePanel.setColor(ReadSettings.getInstance().getStateTextColor());
		}
		if (stateBanner != null) {
			stateBanner.setColor(ReadSettings.getInstance().getStateTextColor());
		}
		if (statePanel != null) {
			statePanel.setLinePaintColor(ReadSettings.getInstance().getStateLineColor());
		}
		// The theme reload recreates cached drawing, so collection is requested before the page is
		// flagged changed and redrawn.
		System.gc();
		settingContent.setPageChanged(true);
		if (textDraw != null) {
			textDraw.invalidate();
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (DEBUG) {
			Logger.logError(new Throwable("test"));
			Logger.logMessage("dialog:" + progressDialog + " ==="
					+ (progressDialog != null ? "" + progressDialog.isShowing() : ""));
		}
		// Finishing an activity opened from the message queue path also exits the whole
		// application.
		if (fromRabbitMq) {
			AppUtil.exitApplication(this, true);
		}
	}

	private void waitForTextDraw() {
		// Blocks the calling thread in 100 ms steps until textDraw is no longer busy; textDraw is
		// checked again inside because it may be cleared meanwhile.
		while (textDraw != null && textDraw.isBusy()) {
			showWaiting(0);
			if (textDraw != null) {
				textDraw.setWaiting(true);
			}
			try {
				Thread.sleep(100L);
			} catch (Exception e) {
				Logger.logError(e);
			}
		}
		hideWaiting();
		if (textDraw != null) {
			textDraw.setWaiting(false);
		}
	}

	private String getContentPath() {
		String path = null;
		if (!TextUtils.isEmpty(extractedPath)) {
			path = extractedPath;
		} else if (isFileSuffix(".epub")) {
			path = absolutePath;
		} else if (isFileSuffix(".chm")) {
			path = absolutePath;
		}
		return path;
	}

	final void hideListenPanel() {
		// Flag 2048 is the window flag set when the listen panel is shown and cleared here, so the
		// two calls must stay paired.
		getWindow().clearFlags(2048);
		View view = findViewById(com.tormelin.R.id.LinearLayoutListener);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
		textDraw.setListenSettingShow(false);
	}

	private void setListenMode(boolean isNeedFirst) {
		if (bookStateHelper != null && isNeedFirst) {
			bookStateHelper.reset();
			showListenNotification();
			if (getPageIndex() > 0) {
				setPageFlipped(true);
			}
			sendRefreshMessage();
		}
		if ((menuView != null && menuView.getVisibility() == View.VISIBLE)
				|| (backgroundView != null && backgroundView.getVisibility() == View.VISIBLE)) {
			hideMenuWithAnimation();
		}

		// In landscape only the screen is switched and listening resumes after the change; the
		// panel is built only in portrait.
		if (getResources().getConfiguration().orientation == 2) {
			listenScreen = true;
			setScreen(0);
		} else {
			// The panel is created once with the audio URL resolved just before; later calls only
			// rebind it to the current textDraw.
			if (bookStateHelper == null) {
				resolveAudioUrl();
				bookStateHelper = new TtsListenPanel(this, textDraw, bookLoader, audioUrl, audioPath, audioIndex);
				bookStateHelper.init();
				bookStateHelper.setAutoStart(false);
				if (menuController != null) {
					menuController.applyTheme(ReadSettings.getInstance().getMenuTheme());
				}
			} else {
				bookStateHelper.setTextDraw(textDraw);
			}
			getWindow().addFlags(2048);
			textDraw.setListenSettingShow(true);
			bookStateHelper.setPosition(textDraw.getCurrentLine());
			bookStateHelper.show();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// All key events are swallowed while the listen panel shows or the text viewer guide has
		// not been shown yet.
		if ((bookStateHelper != null && bookStateHelper.isShowing())
				|| !GuideManager.isShown(GuideManager.GuideType.text_viewer)) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	public void showListenNotification() {
		try {
			String name = "";
			String title;
			if (TextUtils.isEmpty(webBookName)) {
				if (isOnlineRead()) {
					try {
						// For online reading the book name is the parent folder of the chapter
						// file; a path without '/' throws and leaves the name empty.
						String tmp = absolutePath.substring(0, absolutePath.lastIndexOf("/"));
						name = tmp.substring(tmp.lastIndexOf("/") + 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						String fileName = absolutePath.substring(absolutePath.lastIndexOf("/") + 1, absolutePath.length());
						int suffixIndex = fileName.lastIndexOf('.');
						if (suffixIndex > 0) {
							name = fileName.substring(0, suffixIndex);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				String drawTitle;
				if (textDraw != null) {
					drawTitle = textDraw.getChapterTitle();
				} else {
					drawTitle = "";
				}
				title = TextUtils.isEmpty(drawTitle) && statePanel != null ? statePanel.getChapterTitle() : drawTitle;
			} else {
				name = webBookName;
				title = chapterName;
			}
			String content = TextUtils.isEmpty(name) ? getString(com.tormelin.R.string.app_name) : name;
			// One intent is reused; FLAG_UPDATE_CURRENT with distinct request codes 2 and 3 keeps
			// two broadcasts with ButtonId 2 and 3.
			Intent liveMgr = new Intent(BUTTON_ACTION);
			liveMgr.putExtra("ButtonId", 2);
			PendingIntent preBtn = PendingIntent.getBroadcast(this, 2, liveMgr,
					PendingIntent.FLAG_UPDATE_CURRENT);
			liveMgr.putExtra("ButtonId", 3);
			PendingIntent pauseBtn = PendingIntent.getBroadcast(this, 3, liveMgr,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// 点击通知时跳转过去的Activity
			Intent notificationIntent = new Intent(this, Class.forName("com.tormelin.bookread.text.TextViewerActivity"));
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.setAction("listen_book");
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, notificationIntent, 2);
			// Speed values 1 and 4 are the ones shown as playing in the notification.
			boolean isSpeaking = getTtsSpeed() == 1 || getTtsSpeed() == 4;
			// DEFAULT_PAGE_SIZE serves as the notification id, and cancelNotification cancels the
			// same id.
			PlayNotification mPlayNotification = new PlayNotification(this, pauseBtn, preBtn, pendingIntent, DEFAULT_PAGE_SIZE);
			mPlayNotification.setBookName(content);
			mPlayNotification.setChapterTitle(title);
			mPlayNotification.setPlaying(isSpeaking);
			mPlayNotification.show(pendingIntent);
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	final void stopRolling() {
		autoRolling = false;
		autoPage = false;
		if (textDraw != null) {
			textDraw.setRollingShow(false);
		}
	}

	/**
	 * 注册接收耳机，左右响应事件
	 */
	public void registerButtonReceiver() {
		buttonReceiver = new ButtonBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BUTTON_ACTION);
		registerReceiver(buttonReceiver, filter);
	}

	final void cancelNotification() {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService("notification");
		mNotificationManager.cancel(DEFAULT_PAGE_SIZE);
	}

	@Override
	protected void onPageChanged() {
		super.onPageChanged();
		showJumpPanel(1);
	}

	private void stopSmartSplit() {
		// Only when a split was requested is the service stopped and then bound again.
		if (chapterSplitNeeded) {
			try {
				Intent intent = new Intent(getApplicationContext(), SmartSplitChapter.class);
				getApplicationContext().stopService(intent);
			} catch (Exception e) {
				Logger.logWarning(e);
			}
			bindSmartSplit();
		}
	}
}
