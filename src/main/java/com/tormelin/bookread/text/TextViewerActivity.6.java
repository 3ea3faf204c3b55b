package com.tormelin.bookread.text;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.webcache.BookFileInfo;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.common.widget.dialog.LoadingDialog;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.util.check.CheckCenter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class TextViewerActivity extends ViewerActivity implements
		CheckCenter.Checker {
	public static final int MSG_REFRESH = 112;
	class FlagHolder {
		public boolean enabled;

		FlagHolder(boolean enabled) {
			this.enabled = enabled;
		}
	}
	
	
	TextDraw textDraw = null;

	public final static String MARK_BOOK_ID_KEY = "markBookId";
	public static final int DEFAULT_WIDTH = 1240;
	
	public final static int DEFAULT_FONT_INDEX = 9;
	
	volatile boolean autoRolling = false;

	View menuView = null;

	

	EditText inputEdit = null;

	File jumpTarget = null;

	private View hintBarHead = null;
	private View hintBarEnd = null;

	private String jumpName = null;

	boolean jumpInProgress = false;

	private View.OnClickListener jumpListener;
	
	private View.OnClickListener rightClickListener;

	
	
	Handler drawFinishHandler;
	
	private Handler historyHandler;

	Handler orientationHandler;
	
	Handler loadHandler;
	
	private Handler initFinishHandler;
	

	
	
	Handler adjustScrollHandler;
	
	StatePanelView statePanel;
	
	StateBannerView stateBanner;
	
	public class TextFileFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			String fileName = pathname.getName();
			return matchesSuffixRes(fileName, com.tormelin.R.array.fileEndingText);
		}
	}
	
	
	final void clearEditFocus() {
		if (inputEdit != null && inputEdit.isFocusable()) {
			AppUtil.hideKeyboard(inputEdit);
			View view = findViewById(com.tormelin.R.id.view_focus);
			if (view != null){
				view.requestFocus();
				view.requestFocusFromTouch();
			}
			inputEdit.clearFocus();
			if(textDraw != null){
				textDraw.setKeyWorkRequest(false);
			}
		}
	}
	

	private void showJumpPanel(int jumpType) {

		try {
			
			// The menu is hidden first so it never overlaps a jump panel.
			if(menuView.getVisibility() == View.VISIBLE){
				hideMenuWithAnimation();
			}
			
			if (isPanelShowing() || jumpInProgress) {
				return;
			}

			// While auto-scrolling, a request for the end panel stops scrolling and turns one page
			// instead of showing the panel.
			if (autoRolling && jumpType == 1) {
				setAutoScrollActive(false);
				turnToNextPage(true, false, 0, true, false);
				return;
			}

			// Set before the panel is filled so a second call returns early above; only
			// resetJumpState clears it, and that runs for the end panel only, so after the head
			// panel opens it stays set.
			jumpInProgress = true;
			// Archive entries take their next and previous names from filePathList; the text after
			// the last backslash or slash is shown, whichever separator the path uses.
			if (isFileSuffix(".zip") || isFileSuffix(".rar")){
				if (jumpType == 1) {
					statePanel.setPercent(1);
					// At the last entry of the archive there is no next name, so jumpName becomes
					// null and the "none" label is shown.
					if (filePosition + 1 < filePathList.size()) {
						String path = filePathList.get(filePosition + 1);
						if (path.contains("\\")) {
							jumpName = path.substring(path.lastIndexOf("\\") + 1);
						} else {
							jumpName = path.substring(path.lastIndexOf("/") + 1);
						}
					} else {
						jumpName = null;
					}
					((TextView) findViewById(com.tormelin.R.id.jumpother_end))
							.setText(getResources().getString(
									com.tormelin.R.string.back_to_lib));
					((TextView) findViewById(com.tormelin.R.id.jumplabel_end))
							.setText(getResources()
									.getString(com.tormelin.R.string.next_article));
					if (jumpName != null) {
						((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
								.setText(jumpName);
					} else {
						((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
								.setText(com.tormelin.R.string.common_label_none);
					}

					resetJumpState();
				} else {
					// At the first entry of the archive there is no previous name.
					if(filePosition<1){
						jumpName = null;
					}else{
						String path = filePathList.get(filePosition - 1);
						if (path.contains("\\")) {
							jumpName = path.substring(path.lastIndexOf("\\") + 1);
						} else {
							jumpName = path.substring(path.lastIndexOf("/") + 1);
						}
					}
					((TextView) findViewById(com.tormelin.R.id.jumpother_head))
							.setText(getResources().getString(
									com.tormelin.R.string.back_to_lib));
					((TextView) findViewById(com.tormelin.R.id.jumplabel_head))
							.setText(getResources()
									.getString(com.tormelin.R.string.pre_article));
					if (jumpName != null) {
						((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
								.setText(jumpName);
					} else {
						((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
								.setText(com.tormelin.R.string.common_label_none);
					}

					showJumpHeadPanel();
					setHeadEndShown(5);
				}
				return;
			}
			if (jumpType == 1) {
				if(isOnlineRead()){
					// For online books the bar is set to 100% only on the last chapter of the
					// zone; local files are always set to 100% at the end.
					if(novelZone != null && chapterIndex >= novelZone.getChapterCount() -1){
						if(statePanel != null)
							statePanel.setPercent(1);
						if (stateBanner != null)
							stateBanner.setPercent(1);
					}
				}else{
					if(statePanel != null)
						statePanel.setPercent(1);
					if (stateBanner != null)
						stateBanner.setPercent(1);
				}
				LogUtil.info("show Jump_end");
				
				if(isFileSuffix(".txt")){
					findViewById(com.tormelin.R.id.di_end2).setVisibility(View.VISIBLE);
				}else if(isFileSuffix(".ndb")){
					findViewById(com.tormelin.R.id.di_end2).setVisibility(View.GONE);
				}else{
					findViewById(com.tormelin.R.id.di_end2).setVisibility(View.VISIBLE);
				}
				// Opened from the archive browser, the end panel hides the target name and keeps
				// only the return button and the next label.
				if (fromSource != null
						&& fromSource.equals("RARBrowser")) {// 从书架点击压缩包内的文本时，到结尾时，只显示“返回书架”按钮
					findViewById(com.tormelin.R.id.jumpgoal_end).setVisibility(View.GONE);

					((TextView) findViewById(com.tormelin.R.id.jumplabel_end))
							.setTextSize(20);
					((TextView) findViewById(com.tormelin.R.id.jumplabel_end))
							.setText(getResources().getString(
									com.tormelin.R.string.next_article));
					((TextView) findViewById(com.tormelin.R.id.jumpother_end))
							.setText(getResources().getString(
									com.tormelin.R.string.common_button_return));
				} else {
					// 如果是网络书并且在线阅读的话，从网络获取章节名
					if (isOnlineRead() && getIntent().getExtras().getString("key_primeval_url") != null
							&& (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")
									|| (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline")))) {
						String str = getCachedChapterPath(bookId, chapterIndex+1);
						if(str != null && !str.equals("")){
							((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText(str);
						}else{
							if(isNetworkAvailable()){
								// Online chapters come in pages of 20, numbered from 1; chapter 45
								// falls on page 45/20+1 = 3, so a fetch runs only when the loaded
								// page differs from the one holding the next chapter.
								int temp = (chapterIndex+1)/20+1;
								if(novelZone != null){
									if(novelZone.getPageIndex() != temp)
										loadChapterPage(-2,false,true,false,isTextDrawReady(),false,null,null);
								}else{
									loadChapterPage(-2, false, true,false,isTextDrawReady(),false, null, null);
								}
								// This dereferences novelZone even when the branch above found it
								// null; any exception here is caught at the end of the method and
								// only logged, leaving the panel half filled.
								if(chapterIndex+1 > novelZone.getChapterCount()-1){
									((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText(com.tormelin.R.string.common_label_none);
								}else{
									if(chapterTitles != null && !chapterTitles.isEmpty()){
										// Position of the next chapter inside its page of 20, for
										// example chapter 45 gives slot 5; a slot past the end of
										// the loaded titles shows the "none" label instead of
										// throwing.
										int temp2 = (chapterIndex+1)%20;
										if(temp2 > chapterTitles.size()-1){
											((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText(com.tormelin.R.string.common_label_none);
										}else{
											((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText(chapterTitles.get(temp2));
										}
									}else{
										((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText("");
									}
									
								}
							}else{
								((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText("");
							}
							
						}

						((TextView) findViewById(com.tormelin.R.id.jumplabel_end)).setTextSize(20);
						((TextView) findViewById(com.tormelin.R.id.jumplabel_end)).setText(getResources().getString(com.tormelin.R.string.next_article));
						((TextView) findViewById(com.tormelin.R.id.jumpother_end)).setText(getResources().getString(com.tormelin.R.string.common_button_return));
					} else {

						findViewById(com.tormelin.R.id.jumplabel_end).setVisibility(
								View.VISIBLE);
						jumpTarget = nextFile;
						((TextView) findViewById(com.tormelin.R.id.jumpother_end))
								.setText(getResources().getString(
										com.tormelin.R.string.common_button_return));
						((TextView) findViewById(com.tormelin.R.id.jumplabel_end))
								.setText(
								getResources().getString(com.tormelin.R.string.next_article));

						// A name passed in the intent takes priority over one worked out from the
						// file, the chm index or the epub chapters.
						if (getIntent().getStringExtra("nextName") != null) {
							((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
									.setText(getIntent().getStringExtra(
											"nextName"));
						} else {
							if (nextFile == null) {
								((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
										.setText(com.tormelin.R.string.common_label_none);
							} else {
								if (isFileSuffix(".chm")) {
									String nextName = chmIndexList.getItem(
											chmNextIndex).getTitle();
									((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
											.setText(nextName);
								} else if (isFileSuffix(".epub")) {
									int nextIndex = epubBook
											.getNextChapterIndex(chapterIndex);
									String nextName = epubBook
											.getChapter(nextIndex).getTitle();
									((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
											.setText(nextName);
								} else {
									((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
											.setText(nextFile.getName());
								}
							}
						}
					}
				}
				resetJumpState();
			} else {
				LogUtil.info("show Jump_pre");

				jumpTarget = prevFile;

				((TextView) findViewById(com.tormelin.R.id.jumpother_head))
						.setText(getResources().getString(
								com.tormelin.R.string.common_button_return));
				((TextView) findViewById(com.tormelin.R.id.jumplabel_head))
						.setText(getResources()
								.getString(com.tormelin.R.string.pre_article));
				((TextView) findViewById(com.tormelin.R.id.jumplabel_head)).setTextSize(20);
				if (getIntent().getStringExtra("preName") != null) {
					((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
							.setText(getIntent().getStringExtra("preName"));
				} else {

					if (prevFile == null) {
						((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
								.setText(com.tormelin.R.string.common_label_none);
					} else {
						if (isFileSuffix(".chm")) {
							String preName = chmIndexList.getItem(
									chmPrevIndex).getTitle();
							((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
									.setText(preName);
						} else if (isFileSuffix(".epub")) {
							int preIndex = epubBook
									.getPrevChapterIndex(chapterIndex);
							String preName = epubBook
									.getChapter(preIndex).getTitle();
							((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
									.setText(preName);
						} else {
							((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
									.setText(prevFile.getName());
						}
					}

				}

				if (isOnlineRead()
						&& getIntent().getExtras().getString("key_primeval_url") != null
						&& (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")
								|| (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline")))) {
					// A cached chapter name is used first; the network lookup below runs only when
					// the cache has none.
					String str = getCachedChapterPath(bookId, chapterIndex-1);
					if(str != null && !str.equals("")){
						((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText(str);
					}else{
						if(isNetworkAvailable()){
							// The first chapter has no previous one, so no page is fetched and the
							// "none" label is shown.
							if(chapterIndex-1 < 0){
								((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText(com.tormelin.R.string.common_label_none);
							}else{
								// Same paging rule as for the next chapter: chapter 39 gives page
								// 39/20+1 = 2, and a fetch runs only when that page is not already
								// loaded.
								int temp = (chapterIndex-1)/20+1;
								if(novelZone != null){
									if(novelZone.getPageIndex() != temp)
										loadChapterPage(-1,false,true,false,isTextDrawReady(),false,null,null);
								}else{
									loadChapterPage(-1,false,true,false,isTextDrawReady(),false,null,null);
								}
								if(chapterTitles != null && !chapterTitles.isEmpty()){
									// Slot of the previous chapter inside its page of 20; it is
									// only looked up when the titles list is non-empty and long
									// enough.
									int temp2 = (chapterIndex-1)%20;
									if(temp2 > chapterTitles.size()-1){
										((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText(com.tormelin.R.string.common_label_none);
									}else{
										((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText(chapterTitles.get(temp2));
									}
								}else{
									((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText("");
								}
								
							}
						}else{
							((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText("");
						}
					}
				}

				if (fromSource != null
						&& fromSource.equals("RARBrowser")) {
					findViewById(com.tormelin.R.id.jumpgoal_head).setVisibility(View.GONE);
				}

				showJumpHeadPanel();
				setHeadEndShown(5);

			}

		} catch (Exception e) {
			// Any failure while filling the panels is only logged, so the panel may show partly
			// updated text.
			LogUtil.error(e);
		}

	}
	

	/**
	 * Only state 5 has an effect; other values leave the text view unchanged.
	 */
	private void setHeadEndShown(int state) {
		if (state == 5) {
			textDraw.setHEshow(true);
		}
	}

	/**
	 * The text and status views slide down by 70 density-scaled units to make room for the head
	 * bar; fill-after keeps them there until hideJumpHeadPanel slides them back.
	 */
	private void showJumpHeadPanel() {
		// Running only while the bar is hidden keeps the slide from applying twice.
		if (hintBarHead.getVisibility() != View.VISIBLE) {
			hintBarHead.setVisibility(View.VISIBLE);

			findViewById(com.tormelin.R.id.jumpother_head).setEnabled(true);
			findViewById(com.tormelin.R.id.jumpi_head).setEnabled(true);

			Animation hiddenMarkJump = AnimationUtils.loadAnimation(this,
					com.tormelin.R.anim.show_jump_top_anim);
			TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F, 0.0F,
					70.0F * settingContent.getDensity());
			anim.setDuration(300);
			anim.setFillAfter(true);

			statePanel.startAnimation(anim);
			textDraw.startAnimation(anim);
			hintBarHead.startAnimation(hiddenMarkJump);

		}
	}


	final void hideJumpHeadPanel() {

		if (null != hintBarHead
				&& hintBarHead.getVisibility() == View.VISIBLE) {
			Animation hiddenMarkJump = AnimationUtils.loadAnimation(this,
					com.tormelin.R.anim.hide_jump_top_anim);
			// Reverses the slide-down from showJumpHeadPanel, running from 70 density-scaled units
			// back to 0.
			TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F,
					70.0F * settingContent.getDensity(), 0.0F);
			anim.setDuration(300);
			anim.setFillAfter(true);
			// The bar is marked gone before its hide animation starts, and its buttons are
			// disabled so they can't be tapped during the animation.
			hintBarHead.setVisibility(View.GONE);

			findViewById(com.tormelin.R.id.jumpother_head).setEnabled(false);
			findViewById(com.tormelin.R.id.jumpi_head).setEnabled(false);

			hintBarHead.startAnimation(hiddenMarkJump);
			textDraw.startAnimation(anim);
			statePanel.startAnimation(anim);

			anim.setAnimationListener(new MenuAnimationListener(this));

		}

	}

	private void resetJumpState() {
		jumpInProgress = false;
		showEndRecommend(-1);
	}

	final void hideJumpEndPanel() {

		if (hintBarEnd.getVisibility() == View.VISIBLE) {
			Animation hiddenMark2End = AnimationUtils.loadAnimation(this,
					com.tormelin.R.anim.hide_jump_bottom_anim);

			Animation hiddenEnd = AnimationUtils.loadAnimation(this,
					com.tormelin.R.anim.hide_jump_bottom_text_anim);
			
			hiddenEnd.setFillAfter(true);
			hintBarEnd.setVisibility(View.GONE);
			findViewById(com.tormelin.R.id.jumpother_end).setEnabled(false);
			findViewById(com.tormelin.R.id.jumpi_end).setEnabled(false);

			hintBarEnd.startAnimation(hiddenMark2End);
			textDraw.startAnimation(hiddenEnd);
			statePanel.startAnimation(hiddenEnd);

			hiddenEnd.setAnimationListener(new HeaderAnimationListener(this));

		}
	}




	

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog progressDialog = null;
		switch (id) {
		case 456:
			// Shifts the stored orientation by one, wrapping over three options; a stored value of
			// -1 gives item 0 and a value of 2 wraps back to item 0.
			int selectedIndex = (settingContent.getScreenOrientation()+1)%3;
			progressDialog = new ChoiceDialog.ChoiceDialogBuilder(this)
					.setTitle(com.tormelin.R.string.screen_orientation)
					.setSingleChoiceItems(com.tormelin.R.array.orientation_option,
							selectedIndex, new ScreenSelectListener(this))
					.setNegativeButton(com.tormelin.R.string.cancel, new CancelDialogListener(this))
					.create();
			return progressDialog;

		case 457:
		case 458:
			ChoiceDialog.ChoiceDialogBuilder ind = new ChoiceDialog.ChoiceDialogBuilder(
					this).setTitle(com.tormelin.R.string.title_listen_dialog);
			final ScrollView textView_parent = new ScrollView(this);
			final TextView textView = new TextView(this);
			textView.setTextColor(getResources().getColor(com.tormelin.R.color.common_black));
			textView.setTextSize(20);
			textView.setPadding(10, 10, 10, 10);

		    textView.setText(getString(com.tormelin.R.string.hint_other_audio_palying));
		    textView.setScrollContainer(true);
		    textView_parent.addView(textView);
			ind.setView(textView_parent);

			ind.setPositiveButton(com.tormelin.R.string.common_btn_confirm, new ActionDialogListener(this,id));
			ind.setNegativeButton(com.tormelin.R.string.cancel, new DismissDialogListener(this));
			
			return ind.create();
		 case 460:

				ConfirmDialog exitDialog = new ConfirmDialog(this,
							com.tormelin.R.string.hite_humoral,
							com.tormelin.R.string.hint_exit_textviewer,
							com.tormelin.R.string.cancel,
							com.tormelin.R.string.common_btn_confirm);
				exitDialog
						.setOnButtonClickListener(new ConfirmDialogListener(this, exitDialog));
		     	return exitDialog;
		 // This dialog is shown right here, and the method then returns progressDialog, which is
		 // still null in this branch.
		 case 462:
			   
			 	ConfirmDialog exitTipDialog = new ConfirmDialog(this,
			 			0,
						com.tormelin.R.string.hint_exit_bookshelf_tip,
						com.tormelin.R.string.cancel,
						com.tormelin.R.string.join_the_bookshelf);
			 	
				exitTipDialog.show();
				exitTipDialog
						.setOnButtonClickListener(new ExitTipDialogListener(this));
				
				if (progressDialog != null) {
					progressDialog.setCanceledOnTouchOutside(true);
				}
				return progressDialog;
			
		default:
			progressDialog = new LoadingDialog(this);
			((LoadingDialog) progressDialog).setMessage((CharSequence) getResources()
					.getString((com.tormelin.R.string.common_message_isLoading)));
			((LoadingDialog) progressDialog).setProgressVisible(true);
			((LoadingDialog) progressDialog)
					.setCancelable(false);
			return progressDialog;

		}

	}


	
	protected String findBookPathByName(String bookName, String url) {
		String path = null;
		ArrayList<BookshelfDb.BookItem> list = DatabaseManager.getChapterCache().getBookList();
		if (list != null) {

			for (BookshelfDb.BookItem book : list) {
				// A book matches when its category equals bookName, ignoring case; the url test
				// below runs only when the category does not match.
				if (!TextUtils.isEmpty(bookName) && !TextUtils.isEmpty(book.category) && bookName.equalsIgnoreCase(book.category)) {
					path = book.path;
					break;
				}
				String nickName = null;
				if (!TextUtils.isEmpty(nickName)) {
					break;
				}
				if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(book.path)) {
					// Full-width colons replace ASCII colons before the url is compared with
					// stored paths; the replacement is kept for every later book in the loop.
					url = url.replace(":", "：");
					if (book.path.contains(url)) {
						path = book.path;
						break;
					}
				}
			}
		}
		return path;
	}

	private void removeBookFiles(String bookPath) {
		BookshelfDb.removeBook(bookPath, true);
		BookShelfOps.removeRecord(bookPath);
		DatabaseManager.getImageCache().removeImages(bookPath);
		// Only non-.ndl paths clear cover, history, shelf item and bookmarks by path; .ndl books
		// are cleared by the id and url read from their info file.
		if (!bookPath.toLowerCase().endsWith(".ndl")) {
			try {
				DatabaseManager.getCoverCache().removeCover(bookPath);
				DatabaseManager.getReaderCache().removeHistory(bookPath);
				DatabaseManager.getShelfCache().removeShelfItem(bookPath);
				DatabaseManager.getReaderCache().removeBookmarks(bookPath);
			} catch (Exception e) {
				LogUtil.error(e);
			}
		}
		if (bookPath.toLowerCase().endsWith(".ndl")) {
			BookFileInfo fileInfo = WebBookCache.readBookInfo(bookPath);
			if (null != fileInfo) {
				String bookId = fileInfo.getBookId();
				// Stays -1 when the url matches none of the known actions; that value is still
				// passed to removeHistoryByType.
				int bookType = -1;
				String url = fileInfo.getUrl();
				if (url.contains("ndaction:readonline")
						|| url.contains("ndaction:listenonline")) {
					bookType = 0;
				} else if (url.contains("ndaction:readcomic")) {
					bookType = 1;
				} else if (url.contains("restype=8")
						|| url.contains("ndaction:listenbook")) {
					bookType = 2;
				}
				// Each removal sits in its own try block, so one failure doesn't stop the others
				// or the file deletion.
				try {
					DatabaseManager.getReaderCache()
							.removeHistoryByType(bookType, bookId);
					DatabaseManager.getReaderCache().removeOnlineHistory(null,
							fileInfo.getBookId(), fileInfo.getUrl(), 0, null);
				} catch (Exception e) {
					LogUtil.error(e);
				}
				try {
					DatabaseManager.getCoverCache().removeCoverById(null, fileInfo.getBookId());
				} catch (Exception e) {
					LogUtil.error(e);
				}
			}
		}
		File file = new File(bookPath);
		// Only a regular file is deleted, after its cache is cleared; a directory or missing path
		// is left as is.
		if (file.isFile()) {
			BookShelfOps.clearBookCache(this, file);
			file.delete();
		}
	}
	
	private void resetNavigation() {
		openExternalReader(0);
	}
	
}
