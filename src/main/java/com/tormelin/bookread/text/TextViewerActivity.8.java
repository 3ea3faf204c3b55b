package com.tormelin.bookread.text;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.tormelin.ChannelConfig;
import com.tormelin.R;
import com.tormelin.bookread.ndb.ui.DialogHelper;
import com.tormelin.bookread.text.readfile.ChapterEntry;
import com.tormelin.bookread.text.readfile.ChapterItem;
import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.bookread.text.textpanel.ChapterTitleLayout;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelf.BookItem;
import com.tormelin.purchase.BuyItemInfo;
import com.tormelin.changdulib.io.LineReader;
import com.tormelin.changdulib.io.TextCache;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.RollingPanel;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.download.DownloadManager;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.paragraphmark.ParagraphMarkActivity;
import com.tormelin.paragraphmark.ParagraphMarkWindow;
import com.tormelin.payment.PaymentManager;
import com.tormelin.payment.PurchasedChapterCache;
import com.tormelin.util.AppUtil;
import com.tormelin.util.check.CheckHelper;
import com.tormelin.webbook.WebBookChapterActivity;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.ResTypes;
import com.tormelin.zone.batchbuy.ChapterAdvancer;
import com.tormelin.zone.batchbuy.PurchaseManager;
import com.tormelin.zone.batchbuy.QtChapterDownloadTask;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.novelzone.ChapterSource;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class TextViewerActivity extends ViewerActivity implements CheckHelper.Checker {
	public final static int MSG_OPEN_CHAPTER = 6;
	public final static int MSG_OPEN_WEB_CHAPTER = 7;
	public final static int FLAG_LOCAL_BOOK = 1;
	public final static int FLAG_WEB_BOOK = 2;
	public final static String READ_USER_DO_ACTION = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
	public final static int REQUEST_CODE_PARAGRAPH = 1240;
	public final static int REQUEST_CODE_SHARE = 989;
	public final static int MSG_REFRESH = 112;
	public final static int NO_INDEX = -1;

	StatePanelView statePanel;
	RollingPanel autoScroller;
	LineReader chapterLoader = null;
	LineReader chapterLoader2 = null;
	TextDraw textDraw = null;
	long chapterOffset = 0L;
	volatile boolean autoRolling = false;
	View searchPanel = null;
	private Button searchButton = null;
	boolean firstLoad = true;
	int pendingCount = 0;
	private int cachedButtonHeight = -1;
	private LinearLayout.LayoutParams weightLayoutParams = null;
	private ChapterAdvancer.Listener callbackListener;
	private View.OnClickListener dismissListener;
	private View.OnClickListener confirmListener;
	AdapterView.OnItemLongClickListener itemLongClickListener;

	/**
	 * 过滤文本文件
	 */
	public class TextFileFilter implements FileFilter {

		@Override
		public boolean accept(File file) {

			return TextViewerActivity.this.matchesSuffixRes(file.getName(), R.array.fileEndingText);
		}
	}

	private class ScreenOffReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();

			// Auto-scroll stops when the screen turns off so it does not keep advancing unseen.
			if (strAction.equals(Intent.ACTION_SCREEN_OFF)) {
				TextViewerActivity.this.stopAutoScroll();
			}
		}

	}

	@Override
	protected void openLocalChapter(int chapter, boolean isJump, int jumpState, int playbook) {
		// When offline reading is blocked, the chapter is reopened through a new intent on this
		// activity starting at section offset 0 instead of through the parent's loader.
		if (isOfflineReadBlocked(playbook)) {
			Intent intent = new Intent(this, TextViewerActivity.class);
			Bundle bundle = new Bundle();

			bundle.putString("from", "filebrowser");
			bundle.putString("absolutePath", absolutePath);
			bundle.putInt("sectOffset", 0);

			bundle.putInt("chapterIndex", chapter);
			bundle.putBoolean("key_auto_scroll", isJump);

			bundle.putInt("key_auto_playbook", playbook);
			bundle.putInt("key_jump_state", jumpState);

			intent.putExtras(bundle);

			this.onNewIntentLoaded(null, intent);
		} else {
			super.openLocalChapter(chapter, isJump, jumpState, playbook);
		}
	}

	@Override
	protected void openChapterByIndex(int chapter, boolean isJump, int jumpState, int playbook) {
		if (isOfflineReadBlocked(playbook)) {

			Intent intent = new Intent(this, TextViewerActivity.class);
			Bundle bundle = new Bundle();

			bundle.putString("from", fromSource);
			bundle.putString("absolutePath", absolutePath);
			bundle.putInt("sectOffset", 0);

			bundle.putInt("chapterIndex", chapter);
			bundle.putBoolean("key_auto_scroll", isJump);

			bundle.putInt("key_auto_playbook", playbook);
			bundle.putInt("key_jump_state", jumpState);

			intent.putExtras(bundle);

			this.onNewIntentLoaded(null, intent);
		} else {
			super.openChapterByIndex(chapter, isJump, jumpState, playbook);
		}
	}

	/* 跳转网络书章节 */
	@Override
	protected void openWebChapter(String url, String siteId, boolean isJump, int jumpState,
			int playbook) {
		if (isOfflineReadBlocked(playbook)) {
			Intent intent = new Intent(this, TextViewerActivity.class);
			intent.putExtras(createChapterExtras(url, siteId));

			intent.putExtra("key_auto_scroll", isJump);
			intent.putExtra("key_auto_playbook", playbook);
			intent.putExtra("key_jump_state", jumpState);

			this.onNewIntentLoaded(null, intent);
		} else {
			super.openWebChapter(url, siteId, isJump, jumpState, playbook);
		}
	}

	@Override
	protected void openCompressedChapter(boolean isJump, int jumpState,
			int playbook) {

		// Without an archive path there is nothing to open, and the waiting indicator is left as
		// it is.
		if (compressFilePath == null) {
			return;
		}

		if (isOfflineReadBlocked(playbook)) {
			if (rarEntryPath != null) {
				chapterName = rarEntryPath;

				if (matchesSuffixRes(rarEntryPath, R.array.fileEndingText)) {

					Intent intent = new Intent(this, TextViewerActivity.class);
					Bundle bundle = new Bundle();

					bundle.putString("from", "RARBrowser");

					bundle.putBoolean("key_auto_scroll", isJump);
					bundle.putInt("key_auto_playbook", playbook);
					bundle.putInt("key_jump_state", jumpState);
					bundle.putString("absolutePath", compressFilePath);
					bundle.putString("chapterName", chapterName);

					if (chapterName != null) {
						// 读取压缩包内该章节上次的阅读位置
						Cursor c = DatabaseManager.getReaderCache().queryCompressEntry(
								compressFilePath, chapterName);

						// Restores the last saved position inside the archive entry; the cursor is
						// closed on both paths.
						if (c != null && c.getCount() > 0) {
							c.moveToFirst();
							bundle.putLong("location", c.getLong(2));
							bundle.putInt("sectOffset", c.getInt(3));

							c.close();
						} else {
							if (c != null)
								c.close();
						}
					}

					bundle.putStringArrayList("filePathList", filePathList);
					bundle.putInt("filePosition", filePosition);
					bundle.putString("compressFileAbsolutePath",
							compressFilePath);

					bundle.putStringArrayList("fileList", fileList);
					bundle.putInt("chapterIndex", chapterIndex);

					bundle.putStringArrayList("compressEntryIdList",
							compressEntryIds);

					intent.putExtras(bundle);

					onNewIntentLoaded(null, intent);
				} else if (matchesSuffixRes(rarEntryPath, R.array.fileEndingHTML)) {
					Intent intent = new Intent(this, TextViewerActivity.class);
					Bundle bundle = new Bundle();

					bundle.putString("from", "RARBrowser");
					bundle.putBoolean("key_auto_scroll", isJump);
					bundle.putInt("key_auto_playbook", playbook);
					bundle.putInt("key_jump_state", jumpState);
					bundle.putString("absolutePath", compressFilePath);
					bundle.putString("chapterName", chapterName);

					if (chapterName != null) {
						try {
							// HTML entries get an empty read record so the entry is registered
							// before it is opened; a failed write is logged and the chapter still
							// opens.
							DatabaseManager.getReaderCache().saveReadRecord(compressFilePath,
									"", 0L, 0, 0L, 0, 0, chapterName);
						} catch (Exception e) {
							Logger.e(e);
						}
					}

					bundle.putStringArrayList("filePathList", filePathList);
					bundle.putInt("filePosition", filePosition);
					bundle.putString("compressFileAbsolutePath",
							compressFilePath);

					bundle.putStringArrayList("fileList", fileList);
					bundle.putInt("chapterIndex", chapterIndex);

					bundle.putStringArrayList("compressEntryIdList",
							compressEntryIds);

					intent.putExtras(bundle);

					onNewIntentLoaded(null, intent);
				} else if (matchesSuffixRes(rarEntryPath, R.array.fileEndingImage)) {
				}
			}

			// Hidden whatever the entry type, including image entries, which open nothing here.
			hideWaiting();

		} else {
			super.openCompressedChapter(isJump, jumpState, playbook);
		}

	}

	private void applyScrollSetting() {

		if (settingContent.getPageTurnMode() == 0) {

			pendingCount = settingContent.getAutoScrollStyle();
			String[] items = new String[3];

			items[0] = getResources().getString(
					R.string.otherSetting_label_scrollByPels);
			items[1] = getResources().getString(
					R.string.otherSetting_label_scrollByLine);
			items[2] = getResources().getString(
					R.string.otherSetting_label_scrollByPage);

		} else {

			pendingCount = 0;
			String[] items = new String[1];

			items[0] = getResources().getString(
					R.string.otherSetting_label_scrollByPage);

		}

		// Horizontal page turning has no pixel or line scrolling, so the stored style is
		// overwritten with 3 regardless of what was picked; style 0..2 only survives in scroll
		// mode 0.
		if (settingContent.getPageTurnMode() == 0) {
			settingContent.setAutoScrollStyle(pendingCount);
		} else {
			// 3代表左右滚屏样式
			settingContent.setAutoScrollStyle(3);
		}

		// The toast is chosen from the style just stored, so this call must follow the
		// setAutoScrollStyle above.
		loadNeighborChapters(true);
		autoRolling = true;
		applySettings();

		if (autoScroller != null) {
			autoScroller.show(false);
		}
	}

	/*
	 * 切换滚屏方式
	 */
	private void showScrollStyleDialog() {
		String[] items = new String[2];
		items[0] = getResources().getString(R.string.lr_scrollByLine);
		items[1] = getResources().getString(R.string.lr_scrollByPage);

		// The dialog offers only two rows, so any stored style above 1 or below 0 (for example 2,
		// by-page, from the three-option branch) is reset to the first row before it is used as
		// the checked index.
		if (pendingCount > 1 || pendingCount < 0) {
			pendingCount = 0;
		}

		new ChoiceDialog.ChoiceDialogBuilder(this,
				R.style.new_dialog, true).setTitle(
				R.string.otherSetting_label_scrollStyle).setSingleChoiceItems(items, pendingCount,
				new DialogChoiceListener(this)).setOnCancelListener(
				new DialogCancelListener(this)).show();
	}

	public void loadNeighborChapters(boolean next) {
		int startText = R.string.start_scroll;
		int currentStyle = settingContent.getAutoScrollStyle();
		// Page turn mode 1 is always treated as style 2, so its toast does not depend on the
		// stored auto-scroll style.
		int temp = settingContent.getPageTurnMode() == 1 ? 2 : currentStyle;
		switch (temp) {

		case 0:
			Toast.makeText(
					getApplicationContext(),
					!next ? R.string.end_scroll : startText,
					Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(
					getApplicationContext(),
					!next ? R.string.end_scroll : startText,
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
		case 3:
			Toast.makeText(
					getApplicationContext(),
					!next ? R.string.end_scroll : startText,
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	final void beginLoadingChapter() {
		if (ChannelConfig.getInstance().isChinaMobile() && searchPanel != null) {
			searchPanel.setVisibility(View.GONE);
		}
		if (searchButton != null) {
			searchButton.setEnabled(false);
		}
		uiHandler.sendEmptyMessage(4);
		if (textDraw != null) {
			textDraw.setWaiting(true);
		}
		new TextSearchThread(this).start();
	}

	private LinearLayout.LayoutParams getWeightLayoutParams() {
		// Built once and reused, so every caller shares the same params instance with weight 1.
		if (weightLayoutParams == null) {
			weightLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			weightLayoutParams.weight = 1;
		}

		return weightLayoutParams;
	}

	final int getButtonHeight() {
		// -1 marks "not measured yet"; the height is read once from the bitmap bounds without
		// decoding pixels, then scaled by screen density, e.g. 40 px at density 1.5 gives 60.
		if (cachedButtonHeight == -1) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(this.getResources(),
					R.drawable.note_btn_leftup, opts);
			float density = getResources().getDisplayMetrics().density;
			cachedButtonHeight = new Float(opts.outHeight * density).intValue();
		}
		return cachedButtonHeight;
	}

	private void addParagraphMark(PageItem pageItem) {
		if (pageItem != null) {
			CharSequence txtSteam = pageItem.getText();
			String markContent = txtSteam.toString();

			// Excerpts are capped at 60 characters before being passed to the paragraph mark
			// screen.
			if (markContent.length() > 60) {
				markContent = markContent.substring(0, 60);
			}

			// 获取段落索引
			int paragraphIndex = pageItem.paragraphIndex;

			ChapterEntry entry = pageItem.getCommentInfo();
			if (entry == null) {
				// Falls back to the loader's current entry when the page carries no comment info;
				// this cast requires chapterLoader to be a ChapterItem.
				entry = ((ChapterItem) chapterLoader).getCurrentEntry();
			}
			if (entry != null) {
				// 在这里保存段落摘录数据
				ParagraphMarkActivity.start(
						this,
						markContent,
						entry.path,
						entry.getExtra(),
						paragraphIndex,
						ParagraphMarkWindow.sourceType);
			}
		}
	}

	private void openBook(Bookmark bookmark) {
		// Sharing a note needs a signed-in user; otherwise a login prompt is shown and nothing is
		// shared.
		if (!UserSessionManager.isLoggedIn()) {
			ToastUtils.showResShort(R.string.please_login);
			promptLogin();
		} else {
			// 先按bookid查找，再按路径查找
			BookItem bookItem = null;
			// A book id match wins; the path lookup runs only when no id is known or no row is
			// found.
			if (!StringUtils.isEmpty(bookId)) {
				List list = DatabaseManager.getChapterCache()
						.queryBooksById(bookId);
				if (list != null && list.size() > 0) {
					bookItem = (BookItem) list.get(0);
				}
			}
			if (null == bookItem) {
				bookItem = DatabaseManager.getChapterCache().queryBookByPath(absolutePath);
			}

			if (null == bookItem) {
				ToastUtils.showLong(getString(R.string.share_failed_unkown_book));
			} else {
				ShareNoteHelper.shareNoteAsync(this, bookItem, formatSelectedText(bookmark),
						new NoteShareImageCallback(this));
			}
		}
	}

	private void promptLogin() {
		DialogHelper.confirmNetworkUse(this, new LoginRedirectTask(this));
	}

	private String getSelectedText(Bookmark bookmark) {
		String result = "";
		if (null != bookmark) {
			result = ((TextCache) this.chapterLoader).getText(bookmark.getBegin(), bookmark.getEnd());
			if (null != result && !result.equals("")) {
				// Normalises Windows line endings; an empty or null result is returned unchanged.
				result = result.replaceAll("\r\n", "\n");
			}
		}
		return result;
	}

	private String formatSelectedText(Bookmark bookmark) {
		StringBuilder sb = new StringBuilder();
		if (null != bookmark) {
			List<String> list = ((TextCache) this.chapterLoader).getLines(
					bookmark.getBegin(), bookmark.getEnd());
			if (null != list) {
				for (String line : list) {
					if (null == line || line.trim().equalsIgnoreCase("")) {
						continue;
					}
					// 去前导空格
					int spaceIndex = -1;
					int count = line.length();
					int start = 0;
					// Finds the first non-space character; for an all-space line start falls back
					// to the last space index, but such lines are already skipped by the blank
					// check above, so start ends at the first visible character.
					while (true) {
						if (start >= count) {
							start = spaceIndex;
							break;
						}
						if (!StringUtils.isSpace(line.charAt(start))) {
							break;
						}
						spaceIndex = start;
						start++;
					}

					if (start > 0) {
						line = line.substring(start);
					}

					if (sb.length() > 0) {
						sb.append('\u3000').append('\u3000'); // 插入两个空格
					}
					sb.append(line).append("\r\n");
				}
				// 移出最后一个换行
				if (sb.length() > 0) {
					// Drops only the trailing CRLF of the last line, so an empty selection still
					// returns an empty string.
					sb.setLength(sb.length() - "\r\n".length());
				}
			}
		}

		return sb.toString();
	}

	/**
	 * 下一章
	 */
	private void loadNextChapter() {
		if (needsTextReader()) {
			showJumpPanel(1);
			textDraw.resetPosition();
		} else if (textDraw.isLoading() || firstLoad) {
			textDraw.resetPosition();
		} else {
			// Commits the prepared next chapter: index, start index and both paths move to the
			// preloaded values before the title and loader switch over.
			chapterIndex = currChapterIndex;
			startChapterIndex = chapterIndex;
			realPath = nextPath;
			absolutePath = nextPath;

			updateChapterTitle();

			String showChapterName;
			if (TextUtils.isEmpty(webBookName)) {// 本地书
				String fileName = absolutePath.substring(absolutePath
						.lastIndexOf('/') + 1);
				fileName = fileName.trim();
				fileName = AppUtil.stripLeadingSpace(fileName);
				chapterName = fileName;
				textDraw.setChangeTONextChaptLoad(chapterLoader, absolutePath,
						chapterIndex, chapterName);

				showChapterName = chapterName;
				// Local chapter names are shown without their extension, but only when the dot is
				// not the first character.
				int nDotIndex = showChapterName.indexOf('.');
				if (nDotIndex > 0) {
					showChapterName = showChapterName.substring(0, nDotIndex);
				}

			} else {// 网络书
				try {
					// When the chapter name still equals the shown title, the real name is looked
					// up from the cached web chapter list; lookup errors keep the old name.
					if (chapterName.equalsIgnoreCase(chapterTitle)) {
						Log.e("newChapter", chapterName + "-" + chapterIndex);

						List<DbWebChapter> chapters = DatabaseManager
								.getReaderCache().queryWebChapters(
										webBookId,
										webBookSiteId,
										chapterIndex,
										1);
						if (chapters != null && chapters.size() > 0) {
							chapterName = chapters.get(0).webChp.getName();
							Log.e("newChapter", chapterName);
						}
					} else {
						chapterName = chapterTitle;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				textDraw.setChangeTONextChaptLoad(chapterLoader, absolutePath,
						chapterIndex, chapterName);
				showChapterName = chapterName;
				ChapterTitleLayout.getInstance().setChapterNameFiltered(chapterName);
			}

			if (null != statePanel) {
				statePanel.setChapterName(showChapterName);
			}

			refreshChapterInfo();
			ensureCompressCache();

			if (autoScroller != null) {
				autoScroller.show(true);
			}
			textDraw.startAutoScroll();
			// The secondary loader is rewound and released once the switch is done, so a later
			// turn starts from a fresh preload.
			if (chapterLoader2 != null) {
				chapterLoader2.rewind();
				chapterLoader2 = null;
			}
		}
	}

	public void nextChapter() {
		if (needsTextReader()) {
			showJumpPanel(1);
			textDraw.resetPosition();
		} else if (textDraw.isLoading() || firstLoad) {
			textDraw.resetPosition();
		} else {
			this.turnToNextPage(autoRolling, true, 0, true, false);
		}

	}

	public void nextPage() {
		if (needsTextReader()) {
			showJumpPanel(5);
			textDraw.resetPosition();
		} else if (textDraw == null || textDraw.isLoading() || firstLoad) {
			if (textDraw != null)
				textDraw.resetPosition();
		} else {
			this.turnToPreviousPage(true, true, false, false);
		}
	}

	public void previousChapter() {
		if (needsTextReader()) {
			showJumpPanel(1);
			textDraw.resetPosition();
		} else if (textDraw.isLoading() || firstLoad) {
			textDraw.resetPosition();
		} else {
			this.jumpToPendingChapter(autoRolling, true, 0, true, false);
		}

	}

	public void refreshPercentView() {
		textDraw.setPercentInvalidate();
		textDraw.invalidate();
	}

	/* 打开网络书章节列表 */
	final void openChapterListActivity() {
		try {
			Intent intent = null;
			intent = new Intent(this, ROChapterActivity.class);

			if (novelZone == null) {
				refreshZone();
			}

			long location = 0;
			int sectOffset;
			// Each page turn mode keeps its own offset pair; any other mode passes location 0 and
			// section offset 0.
			switch (settingContent.getPageTurnMode()) {
			case 0:
				location = textDraw.getLastCharOffset();
				sectOffset = textDraw.getCurrentCharIndex();
				break;
			case 1:
				location = textDraw.getNextStartOffset();
				sectOffset = textDraw.getCurrentCharIndex2();
				break;
			default:
				sectOffset = 0;
				break;
			}
			resolveBookId();

			// 查购买缓存
			if (PurchasedChapterCache.getCachedIds(bookId) == null) {
				try {
					PaymentManager.requestPurchase(
							null,
							bookId,
							ResTypes.parseResType(
									getIntent().getStringExtra(
											"key_primeval_url")),
							false);
				} catch (Exception e) {
					Logger.e(e);
				}
			}

			Bundle bundle = new Bundle();
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putLong("location", location);
			bundle.putInt("sectOffset", sectOffset);
			bundle.putString("siteid", siteId);
			bundle.putString("bookid", bookId);
			bundle.putString("chaptersurl", novelZone.getChaptersUrl());
			bundle.putString("bookname", novelZone.getBookName());
			bundle.putInt("siteFlag", 1);
			bundle.putString("from", "TextViewer");
			bundle.putString("key_primeval_url", getIntent()
					.getStringExtra("key_primeval_url"));

			intent.putExtras(bundle);

			String referenceUrl = getIntent().getStringExtra(
					"key_primeval_url");
			String bookId_ = extractBookId(referenceUrl);

			intent.putExtra("filepath",
					absolutePath);
			intent.putExtra("markBookId", bookId_);
			intent.putExtra("chapterIndex", chapterIndex);
			intent.putExtra("key_primeval_url", getIntent()
					.getStringExtra("key_primeval_url"));
			intent.putExtra("chapterName", chapterName);
			intent.putExtra("read_location", location);

			intent.putExtra("percent", statePanel.getPercent());
			intent.putExtra("_index", sectOffset);

			String from_id = AppUtil.getUrlParam(
					referenceUrl, "dstat");
			// The dstat parameter is forwarded only when present in the original URL.
			if (!TextUtils.isEmpty(from_id)) {
				intent.putExtra("from_id", from_id);
			}

			startActivityForResult(intent,
					1236);

		} catch (Exception e) {
			Logger.e(e);
		}

	}

	/* 打开网络书章节 */
	private void openWebBookChapter() {
		try {
			Intent intent = null;
			intent = new Intent(this, WebBookChapterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putString("siteid", webBookSiteId);
			bundle.putString("bookid", webBookId);
			bundle.putString("bookname", webBookName);
			bundle.putString("from", "TextViewer");

			intent.putExtras(bundle);

			intent.putExtra("filepath", absolutePath);
			intent.putExtra("chapterIndex", chapterIndex);
			intent.putExtra("chapterName", chapterName);

			intent.putExtra("percent", statePanel.getPercent());
			intent.putExtra("_index", chapterOffset);

			startActivityForResult(intent,
					1238);

		} catch (Exception e) {
			Logger.e(e);
		}

	}

	private void reloadChapter(boolean up, int targetChapterOffset,
			boolean pageAdvance, boolean reverseNav) {
		loadChapterAsync(true, up, targetChapterOffset, pageAdvance, reverseNav);
	}

	final void loadChapterAsync(boolean up, boolean startReading,
			int targetChapterOffset, boolean pageAdvance, boolean reverseNav) {
		if (!isWaiting()) {
			startChapterIndex = chapterIndex;
			// The index advances before the async loader starts; isWaiting guards against a second
			// call moving it twice while a load is still pending.
			chapterIndex++;

			updateChapterTitle();
			if (textDraw != null) {
				textDraw.setWaiting(true);
			}
			new CachedChapterLoader(this, startReading, targetChapterOffset,
					pageAdvance, up, reverseNav).start();
		}
	}

	private void startWmlDownload(ProtocolData.MulityWMLInfo item,
			BuyItemInfo data) {
		try {
			if (item != null && !TextUtils.isEmpty(item.href) && data != null) {

				String primevalUrl = getIntent().getStringExtra(
						"key_primeval_url");

				if (!TextUtils.isEmpty(primevalUrl)) {
					NdAction.ActionUrl actionUrl = NdAction.ActionUrl
							.parse(primevalUrl);

					if (actionUrl != null
							&& !TextUtils.isEmpty(actionUrl.getUrl())) {
						if (DownloadManager.isNetworkAvailable()) {
							String url = AppUtil
									.convertFunctionCall(primevalUrl);

							String bookid = bookId;
							if (TextUtils.isEmpty(bookid)) {// 没获取到bookId,从url中取
								bookid = extractBookId(url);
							}
							String comefrom = AppUtil.parseBookNameFromUrl(url);
							QtChapterDownloadTask downloadTask = new QtChapterDownloadTask(
									bookid, comefrom);

							downloadTask.setActivity(this);
							downloadTask.setPaused(true);

							downloadTask.setX(item.href);

							String ids = PurchaseManager
									.getFreeTypeParam(actionUrl.getUrl());

							downloadTask.setIds(actionUrl.getUrl(),
									siteId, ids);

							ChapterSource loadBookInfo = data.getBookInfo();

							int totalPages = loadBookInfo.getTotalPages();
							// Converts the absolute chapter index into a position within the
							// current page run: with index 250, retry count 2 and 101 total pages
							// the result is 250 - 2 * 100 = 50.
							int chapterIndex2 = data.getChapterInfo()
									.getIndex()
									- loadBookInfo.getRetryCount()
									* (totalPages - 1);

							downloadTask.setParams(chapterIndex2, totalPages,
									loadBookInfo.getPreviousIndex(),
									loadBookInfo.getCurrentPage());

							// The task is left paused and wired with its listener before the
							// chapter list is handed over, so it does not advance until
							// startDownloadTask enqueues it.
							downloadTask.index = 3;
							downloadTask.setListener(callbackListener);
							downloadTask.onChaptersReady(
									data.getChapterInfos(),
									loadBookInfo.getBookName());

							this.startDownloadTask(downloadTask);
						} else {
							ToastUtils
									.showResShort(R.string.common_message_netConnectFail);
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	public void startDownloadTask(ChapterAdvancer task) {
		if (task != null) {
			try {
				// When the queue refuses the task it never starts, so the waiting indicator shown
				// for it must be hidden here or it would stay on screen.
				if (task.enqueue(PurchaseManager.isBatchPurchaseOn())) {
					task.start();
				} else {
					hideWaiting();
				}
			} catch (Exception e) {
				Logger.e(e);
			}
		}

	}

	private void navigateChapter(boolean startPlayback, boolean pageAdvance) {
		loadPreviousChapter(true, startPlayback, pageAdvance);
	}

	private void loadPreviousChapter(boolean up, boolean startPlayback,
			boolean pageAdvance) {
		startChapterIndex = chapterIndex;

		// Decrementing first and rolling back below zero keeps chapterIndex at 0 on the first
		// chapter; the title update and loader run only for a valid index.
		chapterIndex--;
		if (chapterIndex < 0) {
			chapterIndex++;
			// textDraw is used here without the null check applied in the else branch, so this
			// path requires textDraw to exist.
			textDraw.resetPosition();
			Toast.makeText(getApplicationContext(),
					getString(R.string.first_chapter), Toast.LENGTH_SHORT)
					.show();
		} else {
			updateChapterTitle();
			if (textDraw != null) {
				textDraw.setWaiting(true);
			}
			new LocalChapterLoadThread(this, startPlayback, up, pageAdvance)
					.start();
		}
	}

	final boolean isTextDrawReady() {
		return (textDraw != null) && !textDraw.isAutoScrolling();
	}
}
