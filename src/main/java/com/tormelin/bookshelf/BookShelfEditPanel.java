/*
 * Drives the bookshelf's edit overlay for one shelf item, which openEdit receives together with
 * its grid cell view. For a file, the overlay shows a strip of cover choices and, for some web
 * books, a push toggle. For a directory, it shows the directory's children as a grid. showFolder
 * instead shows a caller-supplied list with navigation buttons. The chosen cover slot is kept in
 * selectedIndex and compared with the starting slot in coverIndex; exitEdit reports a changed slot
 * through EditPanelListener.onBookMoved before it clears currentBook, editView and folderAdapter.
 * setColumnCount and setItemHeight must run before any grid is shown, because both adapters divide
 * by columnCount and the list height comes from columnHeight.
 */
package com.tormelin.bookshelf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.AdaptConfig;
import com.tormelin.R;
import com.tormelin.bookshelf.BookshelfDb.BookItem;
import com.tormelin.bookread.webcache.ChapterPushInfo;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.common.ClearButtonBinder;
import com.tormelin.common.view.InputLengthWatcher;
import com.tormelin.dialog.ViewDialog;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.push.ChapterPushScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookShelfEditPanel {
	/**
	 * Owning activity; nearly every view lookup and the delete selection go through it.
	 */
	BookShelfActivity activity;
	/**
	 * Item being edited; set by openEdit and cleared by exitEdit only after commitPosition has
	 * read it.
	 */
	BookItem currentBook;
	/**
	 * Grid cell of the edited item; holds the select_count badge and is redrawn after a rename.
	 */
	View editView;
	private View spareView;
	View.OnClickListener onAddFolderClick = new AddFolderClickListener(this);
	
	View.OnClickListener onHomeClick = new RootFolderClickListener(this);

	View.OnClickListener onUpLevelClick = new ParentFolderClickListener(this);
	HorizontalScrollView coverScroll;
	// response for callback
	EditPanelListener panelListener;
	/**
	 * Horizontal row of cover slots inside coverScroll. Slot 0 is the book's own cover, the
	 * second-to-last slot is the digest cover, and it is inflated once then reused on later
	 * openEdit calls.
	 */
	ViewGroup coverContainer = null;
	/**
	 * Indicator row whose child i mirrors cover slot i and turns to hint_selected when that slot
	 * is chosen.
	 */
	ViewGroup coverHintLayout;
	private String bookName;
	// lastSelected index
	int selectedIndex = -1;
	/**
	 * Cover slot the book had when editing began. commitPosition reports only when selectedIndex
	 * differs from it, unless list mode is on.
	 */
	private int coverIndex = -1;
	/**
	 * Height of one grid row in pixels; folder lists are sized to exactly two rows.
	 */
	private int columnHeight = 0;
	/**
	 * Books per grid row; zero would make both adapters' getCount divide by zero.
	 */
	private int columnCount = 0;
	
	private BookListAdapter folderAdapter;
	
	/**
	 * Number of the open folder's children that are already in the activity's delete selection,
	 * shown on the cell badge.
	 */
	int selectedCount = 0;

	/** 编辑页层,触控为重命名或移至文件夹 */
	private OnClickListener onEditTopClick = new EditModeClickListener(this);

	/** 点第三层时关闭操作层 */
	private OnClickListener onMainClick = new NoOpClickListener(this);

	/**
	 * Bound to the shortcut button, which is visible only in file cover mode.
	 */
	private OnClickListener onShortcutClick = new ActionClickListener(this);

	
	/**
	 * Shared by every cover slot; each slot carries its own Integer index as its tag.
	 */
	private OnClickListener onCoverClick = new PageIndicatorClickListener(this);
	private ViewGroup mainView;

	/**
	 * The overlay root is looked up once here, so the activity's layout must already be set.
	 */
	public BookShelfEditPanel(BookShelfActivity activity) {
		this.activity = activity;
		// 弹起的编辑浮层
		mainView = (ViewGroup) activity.findViewById(R.id.shelf_edit_main_view);
	}

	public void setItemHeight(int itemHeight) {
		this.columnHeight = itemHeight;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public View getEditView() {
		return editView;
	}


	/*
	 * 进入编辑模式
	 */
	public void openEdit(BookItem book, View view) {
		this.currentBook = book;
		editView = view;
		bookName = getBookTitle(currentBook);
		setupEditText();
		if (book.isFile()) {
			coverScroll = (HorizontalScrollView) mainView.findViewById(R.id.container_view_edit_cover);
			setupCoverMode();
			setupPushPanel();
		} else {
			showBookList();
		}
		
		// Hides the empty-folder notice that an earlier showFolder call may have left visible.
		activity.findViewById(R.id.no_book).setVisibility(View.GONE);

		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		animation.setDuration(600);
		activity.findViewById(R.id.shelf_edit_main_view).startAnimation(animation);
		activity.findViewById(R.id.shelf_edit_main_view).setVisibility(View.VISIBLE);

		activity.findViewById(R.id.edit_book_top).startAnimation(animation);
		activity.findViewById(R.id.edit_book_top).setVisibility(View.VISIBLE);

		activity.findViewById(R.id.add_foder).setVisibility(View.GONE);
		activity.findViewById(R.id.up_level).setVisibility(View.GONE);
		activity.findViewById(R.id.to_home).setVisibility(View.GONE);
		activity.findViewById(R.id.title_bg_center).setVisibility(View.VISIBLE);

		Animation animationBottom = AnimationUtils.loadAnimation(activity,
				R.anim.in_from_bottom);
		animationBottom.setDuration(300);
		activity.findViewById(R.id.edit_panel)
				.startAnimation(animationBottom);
		activity.findViewById(R.id.edit_panel).setVisibility(View.VISIBLE);

		Animation animationTopAdd = AnimationUtils.loadAnimation(activity,
				R.anim.fade_in);
		animationTopAdd.setDuration(600);
		activity.findViewById(R.id.edit_book_top).startAnimation(
				animationTopAdd);
		activity.findViewById(R.id.edit_book_top).setVisibility(
				View.VISIBLE);
		activity.findViewById(R.id.shelf_edit_main_view).setVisibility(
				View.VISIBLE);

		// Clicks on the top bar and on the overlay background go to listeners that choose rename
		// or move and dismiss the layers.
		activity.findViewById(R.id.edit_book_top)
				.setOnClickListener(onEditTopClick);
		((EditText) activity.findViewById(R.id.edit_view)).setText(bookName);
		activity.findViewById(R.id.shelf_edit_main_view).setOnClickListener(onMainClick);
		activity.findViewById(R.id.btn_create_book_shortcut).setOnClickListener(
				onShortcutClick);
		((EditText) activity.findViewById(R.id.edit_view)).setVisibility(View.VISIBLE);
		((TextView) activity.findViewById(R.id.book_edit_name)).setVisibility(View.VISIBLE);
	}

	/**
	 * 显示文件夹
	 */
	public void showFolder(List<BookItem> books, boolean specialFolder) {
		if (coverScroll != null) {
			coverScroll.setVisibility(View.GONE);
		}
		if (mainView != null) {
			mainView.findViewById(R.id.panel_push_book_shelf).setVisibility(View.GONE);
		}
		activity.findViewById(R.id.cover_edit_hint_layout).setVisibility(
				View.GONE);
		activity.findViewById(R.id.title_text).setVisibility(View.GONE);

		// 文件夹顶部图标是否显示
		activity.findViewById(R.id.title_text_bg).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.title_bg_center).setVisibility(
				View.GONE);
		activity.findViewById(R.id.add_foder).setVisibility(View.VISIBLE);
		if (!specialFolder) {
			activity.findViewById(R.id.up_level).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.up_level).setOnClickListener(
					onUpLevelClick);
			activity.findViewById(R.id.to_home).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.to_home).setOnClickListener(
					onHomeClick);
		} else {
			activity.findViewById(R.id.up_level).setVisibility(View.GONE);
			activity.findViewById(R.id.to_home).setVisibility(View.GONE);
		}
		activity.findViewById(R.id.add_foder).setOnClickListener(
				onAddFolderClick);
		activity.findViewById(R.id.btn_create_book_shortcut).setVisibility(
				View.GONE);
		
		PagedBookAdapter adapter = new PagedBookAdapter();
		adapter.setBooks(books);

		ListView view = (ListView) activity.findViewById(R.id.folder_file_list);
		view.setAdapter(adapter);

		// The list is fixed at two rows tall; with columnHeight 150 it is 300 pixels and scrolls
		// beyond that.
		LinearLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
		layoutParams.height = columnHeight * 2;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		view.setLayoutParams(layoutParams);
		
		activity.findViewById(R.id.folder_file_list).setVisibility(View.VISIBLE);

		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		animation.setDuration(600);
		activity.findViewById(R.id.shelf_edit_main_view).startAnimation(
				animation);
		activity.findViewById(R.id.shelf_edit_main_view).setVisibility(View.VISIBLE);

		activity.findViewById(R.id.edit_book_top).startAnimation(animation);
		activity.findViewById(R.id.edit_book_top).setVisibility(View.VISIBLE);

		Animation animationBottom = AnimationUtils.loadAnimation(activity,
				R.anim.in_from_bottom);
		animationBottom.setDuration(300);
		activity.findViewById(R.id.edit_panel).startAnimation(animationBottom);
		activity.findViewById(R.id.edit_panel).setVisibility(View.VISIBLE);

		Animation animationTopAdd = AnimationUtils.loadAnimation(activity,
				R.anim.fade_in);
		animationTopAdd.setDuration(600);
		activity.findViewById(R.id.edit_book_top).startAnimation(
				animationTopAdd);
		activity.findViewById(R.id.edit_book_top).setVisibility(View.VISIBLE);

		activity.findViewById(R.id.shelf_edit_main_view).setVisibility(
				View.VISIBLE);
		// An empty list swaps the grid for the no_book notice, which takes the same two-row layout
		// params so the overlay keeps its height.
		if (books.size() == 0) {
			activity.findViewById(R.id.no_book).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.no_book).setLayoutParams(layoutParams);
			view.setVisibility(View.GONE);
		} else {
			activity.findViewById(R.id.no_book).setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		}
		activity.findViewById(R.id.edit_book_top).setOnClickListener(onEditTopClick);
		
		((EditText) activity.findViewById(R.id.edit_view)).setVisibility(View.GONE);
		((TextView) activity.findViewById(R.id.book_edit_name)).setVisibility(View.GONE);
		activity.findViewById(R.id.shelf_edit_main_view).setOnClickListener(onMainClick);
			
		activity.findViewById(R.id.btn_create_book_shortcut).setOnClickListener(
				onShortcutClick);
	}

	/**
	 * 弹出建分组对话框
	 */
	final Dialog createFolderDialog() {
		// Builds the new-group dialog around an EditText and forces the keyboard up for it.
		// CreateFolderDialogListener receives the field to read the entered name. The dialog is
		// returned unshown, so the caller decides when to display it.
		LinearLayout container = (LinearLayout) View.inflate(activity,
				R.layout.createfolderview, null);
		EditText et = ((EditText) container.findViewById(R.id.newfoldername));
		AppUtil.forceShowKeyboard(activity, et, true);
		// When this adapter config flag is on, the folder name field gets an InputLengthWatcher
		// with a limit of 255.
		if(AdaptConfig.getInstance().isChinaMobileMmEnabled()){
			InputLengthWatcher watcher = new InputLengthWatcher(et,255);
			et.addTextChangedListener(watcher);
		}
		ViewDialog dialog = new ViewDialog(activity, R.string.new_group, container, R.string.cancel,
				R.string.common_btn_confirm);
		
		dialog.setListener(new CreateFolderDialogListener(this,et));
		return dialog;
	}

	public boolean isShown() {
		return activity.findViewById(R.id.shelf_edit_main_view).getVisibility() == View.VISIBLE;
	}

	public boolean isEditMode() {
		// The shortcut button is made visible only by setupCoverMode; showFolder and showBookList
		// hide it. This is therefore true only while a file's cover editor is open.
		return isShown() && activity.findViewById(R.id.btn_create_book_shortcut).getVisibility() == View.VISIBLE; 
	}

	/**
	 * Shows the cover strip and indicator row and works out the starting slot. If the book's
	 * source file exists, slot 0 shows that image, and the slot is 0 for a placeholder or
	 * getCoverType plus 1 otherwise. Without a source file, slot 0 is hidden and a computed slot
	 * of 0 is moved to 1. For example, getCoverType returning -1 gives slot 0, which becomes 1.
	 * The slot is copied to selectedIndex before binding, so bindCoverItems can highlight it.
	 */
	private void setupCoverMode() {
		coverScroll.setVisibility(View.VISIBLE);
		activity.findViewById(R.id.title_text).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.title_text_bg).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.folder_file_list).setVisibility(View.GONE);
		activity.findViewById(R.id.btn_create_book_shortcut).setVisibility(View.VISIBLE);

		// Reuses the strip inflated by an earlier openEdit call instead of adding a second child
		// to the scroll view.
		if (coverScroll.getChildCount() == 0) {
			coverContainer = (ViewGroup) View.inflate(activity, R.layout.shelf_edit_cover_panel_layout, null);
			coverScroll.addView(coverContainer);
		} else {
			coverContainer = (ViewGroup) coverScroll.getChildAt(0);
		}

		coverHintLayout = (ViewGroup) activity.findViewById(R.id.cover_edit_hint_layout);

		coverScroll.setVisibility(View.VISIBLE);
		mainView.setVisibility(View.VISIBLE);
		coverHintLayout.setVisibility(View.VISIBLE);
		
		// 显示当前封面
		BookShelfImageView covers = (BookShelfImageView) coverContainer.findViewById(R.id.shelf_book_originl_cover);
		ImageView defaultHint = (ImageView) coverHintLayout.findViewById(R.id.hint_select_drfault);
		String source = currentBook.source;
		if (source != null && new File(source).exists()) {
			// 有封面
			((View) covers.getParent()).setVisibility(View.VISIBLE);
			covers.setVisibility(View.VISIBLE);
			// A null bitmap leaves whatever image the view already held.
			Bitmap bm = CoverCache.getInstance().loadCoverFile(source);
			if (bm != null) {
				covers.setImageBitmap(bm);
			}
			defaultHint.setVisibility(View.VISIBLE);
			if (CoverCache.getInstance().isPlaceholder(currentBook)) {
				coverIndex = 0;
			} else {
				coverIndex = CoverCache.getInstance().getCoverType(currentBook) + 1;
			}
		} else {
			covers.setVisibility(View.GONE);
			((View) covers.getParent()).setVisibility(View.GONE);
			// 未编辑过封面
			defaultHint.setVisibility(View.GONE);
			coverIndex = CoverCache.getInstance().getCoverType(currentBook) + 1;
			if (coverIndex == 0) {
				coverIndex = 1;
			}
		}

		selectedIndex = coverIndex;

		bindCoverItems();
		scrollToSelectedCover();
	}
	
	/**
	 * Hides the push panel, then shows it only for an ndl file whose parsed entry has resType 5
	 * and whose book id is not silent-enabled in ChapterPushScheduler. The toggle starts selected
	 * when the scheduler has no push info or the info is silent. The panel and toggle share one
	 * PushToggleClickListener that holds the entry.
	 */
	private void setupPushPanel() {
		if (currentBook == null || mainView == null) {
			return;
		}
		
		View pushPanel = mainView.findViewById(R.id.panel_push_book_shelf);
		pushPanel.setVisibility(View.GONE);
		if (WebBookCache.isNdlFile(currentBook.path)) {
			ChapterPushInfo entry = WebBookCache.createEntryFromFile(currentBook.path);
			if (entry != null && entry.resType == 5) {
				if (!ChapterPushScheduler.isSilentEnabled(entry.bookId)) {
					pushPanel.setVisibility(View.VISIBLE);
					ChapterPushInfo pushInfo = ChapterPushScheduler.getChapterPushInfo(entry.bookId);
					if (pushInfo == null) {
						// With no stored push info, the entry's pushState is reset to 0 before it
						// goes to the click listener.
						entry.pushState = 0;
					}
					boolean selected = false;
					if (pushInfo == null || pushInfo.silent) { // 静默推送
						selected = true;
					}
					if (pushInfo != null && pushInfo.autoDownload) { // 自动下载
						
					}
					View pushToggle = mainView.findViewById(R.id.btn_push_shelf);
					pushToggle.setSelected(selected);
					
					PushToggleClickListener pushToggleListener = new PushToggleClickListener(
							this,pushToggle, entry);
					mainView.findViewById(R.id.panel_push_book_shelf).setOnClickListener(pushToggleListener);
					pushToggle.setOnClickListener(pushToggleListener);
				}
			}
		} else {
			pushPanel.setVisibility(View.GONE);
		}
		adjustPushLabel();
	}

	/**
	 * Directory mode: shows currentBook's children in the reused folderAdapter and hides the
	 * file-only widgets. editView must be non-null here, because the selection badge lives in it.
	 */
	public void showBookList() {
		if (coverScroll != null) {
			coverScroll.setVisibility(View.GONE);
		}
		
		if (mainView != null) {
			mainView.findViewById(R.id.panel_push_book_shelf).setVisibility(View.GONE);
		}
		activity.findViewById(R.id.cover_edit_hint_layout).setVisibility(View.GONE);
		activity.findViewById(R.id.title_text).setVisibility(View.GONE);

		activity.findViewById(R.id.title_text_bg).setVisibility(View.GONE);
		activity.findViewById(R.id.btn_create_book_shortcut).setVisibility(View.GONE);

		if (folderAdapter == null) {
			folderAdapter = new BookListAdapter();
		}
		
		
		ArrayList<BookItem> books = currentBook.loadChildren();
		folderAdapter.setBooks(books);

		selectedCount = 0;
		// Counts children already in the activity's delete list; for example, 5 children with 2 of
		// them listed shows a badge of 2, and 0 hides the badge.
		for (int i = 0; i < books.size(); i++) {
			if(activity.getDelItems().contains(books.get(i))){
				selectedCount =selectedCount+1;
			}
		}
		
		if (selectedCount == 0) {
			editView.findViewById(R.id.select_count).setVisibility(View.GONE);
			((TextView) editView.findViewById(R.id.select_count)).setText("");
		} else {
			editView.findViewById(R.id.select_count).setVisibility(View.VISIBLE);
			((TextView) editView.findViewById(R.id.select_count)).setText(selectedCount + "");
		}
		
		ListView view = (ListView) activity.findViewById(R.id.folder_file_list);
		view.setAdapter(folderAdapter);

		LinearLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
		layoutParams.height = columnHeight * 2;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		view.setLayoutParams(layoutParams);
		
		activity.findViewById(R.id.folder_file_list).setVisibility(View.VISIBLE);
	}

	/**
	 * Reloads the children and notifies the list only when an item is open and isAvailable;
	 * otherwise it does nothing. It creates folderAdapter if exitEdit had cleared it.
	 */
	public void refresh() {
		if (currentBook != null && currentBook.isAvailable()) {
			ArrayList<BookItem> books = currentBook.loadChildren();
			
			if (folderAdapter == null) {
				folderAdapter = new BookListAdapter();
			}
			folderAdapter.setBooks(books);
			folderAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * An out-of-range slot, such as the -1 left by a directory edit, skips the scroll. The scroll
	 * itself is posted so that it runs after the strip has been laid out.
	 */
	private void scrollToSelectedCover() {
		int childCount = coverContainer.getChildCount();
		if (selectedIndex < 0 || selectedIndex >= childCount) {
			return;
		}
		coverScroll.post(new ScrollToSelectedRunnable(this));
	}

	/**
	 * Resets every indicator to normal and hidden, then, for each visible slot, sets its selected
	 * state, its name and its Integer index tag. Slot 0 keeps its own cover and gets no name, and
	 * slot i from 1 up takes coverNameArray[i-1]. The second-to-last slot shows the digest image
	 * only when currentBook.digest is non-empty and is hidden otherwise.
	 */
	private void bindCoverItems() {
			
		int count = coverContainer.getChildCount();
		String[] coverNameArray = ApplicationInit.appContext.getResources().getStringArray(
				R.array.book_cover_name_list);
		for (int i = 0; i < count; i++) {
			ViewGroup container = (ViewGroup) coverContainer.getChildAt(i);
			BookShelfImageView tb = (BookShelfImageView) container.getChildAt(0);
			coverHintLayout.getChildAt(i).setBackgroundResource(R.drawable.hint_normal);
			coverHintLayout.getChildAt(i).setVisibility(View.GONE);
			if (tb.getVisibility() != View.GONE) {
				if (selectedIndex == i) {
					coverHintLayout.getChildAt(i).setBackgroundResource(R.drawable.hint_selected);
					tb.setSelected(true);
				} else {
					tb.setSelected(false);
				}
				tb.setTouchEffectEnable(false);
				if (i != 0) {
					tb.setText(coverNameArray[i-1]);
				}
				tb.setTag(new Integer(i));
				tb.setOnClickListener(onCoverClick);
				tb.invalidate();
			}
			
			if (i == count - 2) {
				String digest = currentBook.digest;
				if (!TextUtils.isEmpty(digest)) {
					coverContainer.getChildAt(i).setVisibility(View.VISIBLE);
					tb.setImageDrawable(CoverCache.getInstance().loadScaledDrawable(currentBook.digest));
				} else {
					coverContainer.getChildAt(i).setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 刷新最新封面
	 */
	public void refreshLastCover() {
		if (activity.findViewById(R.id.shelf_edit_main_view).getVisibility() != View.VISIBLE) {
			return;
		}

		int count = coverContainer.getChildCount();
		ViewGroup containerTmp = (ViewGroup) coverContainer.getChildAt(count - 2);
		BookShelfImageView tb = (BookShelfImageView) containerTmp.getChildAt(0);
		if (!TextUtils.isEmpty(currentBook.digest)) {
			coverContainer.getChildAt(count - 2).setVisibility(View.VISIBLE);
			tb.setImageDrawable(CoverCache.getInstance().getCoverDrawable(currentBook));
			tb.performClick();
		} else {
			coverContainer.getChildAt(count - 2).setVisibility(View.GONE);
		}
	}

	/** Closes the panel and shows the shelf at the given folder. */
	static void navigateToFolder(BookShelfEditPanel panel, String folder) {
		// false skips the slide-out animation, because the shelf view changes right away.
		panel.exitEdit(false);
		if (panel.panelListener != null) {
			panel.panelListener.onFolderOpened(folder);
		}
	}

	public void setCurrentBook(BookItem currentBook) {
		this.currentBook = currentBook;
	}

	/**
	 * Ends editing. In list mode it first refreshes the visible list when a directory was being
	 * edited and loading is not locked, then always clears the loading lock. commitPosition has to
	 * run before currentBook is nulled, because it reads the book and its slot. The bottom panel
	 * and top bar animate out only when isShowExit is true, while the overlay root always fades.
	 */
	public void exitEdit(boolean isShowExit) {
		if (activity.isListModeOn()) {
			// 在文件夹中退出编辑模式,刷新视图,否则会有脏数据残留
			if (currentBook != null && currentBook.isDirectory() && !activity.isLoadingLocked()) {
				activity.refreshVisibleList();
			}
		}
		activity.setLoadingLocked(false);
		
		commitPosition();
		currentBook = null;
		editView = null;
		folderAdapter = null;

		Animation animationBottom2 = AnimationUtils.loadAnimation(activity,
				R.anim.out_to_bottom);
		animationBottom2.setDuration(300);
		activity.findViewById(R.id.edit_panel).clearAnimation();

		if (isShowExit) {
			activity.findViewById(R.id.edit_panel).startAnimation(
					animationBottom2);
		}
		activity.findViewById(R.id.edit_panel).setVisibility(View.GONE);

		Animation animationTopAdd2 = AnimationUtils.loadAnimation(activity,
				R.anim.fade_out);
		animationTopAdd2.setDuration(600);
		activity.findViewById(R.id.edit_book_top).clearAnimation();
		if (isShowExit) {
			activity.findViewById(R.id.edit_book_top).startAnimation(
					animationTopAdd2);
		}
		activity.findViewById(R.id.edit_book_top).setVisibility(View.GONE);

		activity.findViewById(R.id.shelf_edit_main_view).clearAnimation();
		activity.findViewById(R.id.shelf_edit_main_view).startAnimation(
				animationTopAdd2);

		activity.findViewById(R.id.shelf_edit_main_view).setVisibility(View.GONE);
	}

	/**
	 * Reports the cover choice for a file only, and only when a listener is set. With a cover
	 * file, slot 0 maps to -1 and slot n to n-1; for example, slot 3 sends onBookMoved(book, 2).
	 * Without a cover file, slot n always sends n-1, so slot 0 sends -1 as well.
	 */
	final void commitPosition() {
		if (panelListener == null || currentBook == null 
				|| !currentBook.isFile()) { 
			return;
		}
		if (selectedIndex != coverIndex || activity.isListModeOn()) {
			if (CoverCache.getInstance().hasCoverFile(currentBook)) {
				if (selectedIndex == 0) {
					// 默认封面
					panelListener.onBookMoved(currentBook, -1);
				} else {
					// 个别封面
					panelListener.onBookMoved(currentBook, selectedIndex - 1);
				}
			} else {
				panelListener.onBookMoved(currentBook, selectedIndex - 1);
			}
		}
	}

	/**
	 * 设置编辑文本框提示值
	 */
	private void setupEditText() {
		// 重命名文本框
		activity.findViewById(R.id.edit_with_clean).setVisibility(View.GONE);
		EditText editText = (EditText) activity.findViewById(R.id.edit_view);
		// The same 255 length watcher as the folder dialog; each openEdit call adds another
		// watcher to this shared field.
		if(AdaptConfig.getInstance().isChinaMobileMmEnabled()){
			InputLengthWatcher watcher = new InputLengthWatcher(editText,255);
			editText.addTextChangedListener(watcher);
		}

		TextView nameShow = (TextView) activity.findViewById(R.id.book_edit_name);
		nameShow.setText(AppConstants.pendingFlag?ApplicationInit.chineseConverter.convert(bookName):bookName);
		nameShow.setVisibility(View.VISIBLE);
		editText.setText(AppConstants.pendingFlag?ApplicationInit.chineseConverter.convert(bookName):bookName);
		// INVISIBLE rather than GONE keeps the edit row's space reserved, so the layout does not
		// jump when the row expands.
		activity.findViewById(R.id.edit_with_clean).setVisibility(View.INVISIBLE);

		ClearButtonBinder.bindClearButton(activity.findViewById(R.id.edit_with_clean));
		
		if (!AppUtil.isNdlFile(currentBook.toFile())) {
			nameShow.setTextColor(activity.getResources().getColor(
					R.color.white));
		} else {
			nameShow.setTextColor(activity.getResources().getColor(
					R.color.common_gray));
		}
		
		nameShow.setOnClickListener(new OnlineRenameClickListener(this));

		((EditText) activity.findViewById(R.id.edit_view))
				.setOnEditorActionListener(new SearchEditorActionListener(this));
	}

	private boolean isNormalBookFile() {
		// Case-insensitive, so "Book.NDL" also counts as not a normal book file.
		return !currentBook.path.toLowerCase().endsWith(".ndl")
				&& !currentBook.path.toLowerCase().endsWith(".ndb");
	}

	/**
	 * 确认重命名
	 */
	final void confirmRename() {
		View view = activity.findViewById(R.id.edit_with_clean);
		TextView nameShow = (TextView) activity.findViewById(R.id.book_edit_name);
		String name2 = ((EditText) view.findViewById(R.id.edit_view)).getText().toString();
		if (!TextUtils.isEmpty(name2)) {
			nameShow.setText(name2);
		}
		nameShow.setVisibility(View.VISIBLE);
		if (view.getVisibility() == View.VISIBLE) {
			AppUtil.hideKeyboard(view.findViewById(R.id.edit_view));
			ScaleAnimation animation = new ScaleAnimation(1, 0.01f, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(200); // animation time
			animation.setFillAfter(false);
			animation.setInterpolator(activity, android.R.anim.accelerate_interpolator);
			animation.setAnimationListener(new EditCloseAnimationListener(
					this,view));
			view.startAnimation(animation);

			// 书本重命名
			if (!TextUtils.isEmpty(name2)
					&& !name2.equals(bookName)) {
				try {
					if (panelListener.onRenameConfirm(editView, (String) nameShow.getText())) {
						bookName = (String) nameShow.getText();
						refreshBookItem();
					} else {
						nameShow.setText(bookName);
					}
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 更新显示书籍标题、封面
	 */
	private void refreshBookItem() {
		BookShelfOps.bindBookName(currentBook, (TextView) editView.findViewById(R.id.book_name),
				calcCoverWidth());
		
		BookShelfImageView bsv = (BookShelfImageView) editView
				.findViewById(R.id.shelf_cover);
		bsv.setCurrentBookShelfItem(currentBook);
		
		bsv.setText(bookName);
		
		Object obj = bsv.getTag();
		if (obj instanceof ShelfEntry) {
			((ShelfEntry) obj).setBook(currentBook);
		}
		bsv.setTag(obj);
		bsv.invalidate();
	}

	/**
	 * 显示重命名框
	 */
	final void showRenameField() {
		View view = activity.findViewById(R.id.edit_with_clean);
		TextView nameShow = (TextView) activity.findViewById(R.id.book_edit_name);
		nameShow.setVisibility(View.GONE);
		((EditText) view.findViewById(R.id.edit_view)).setText(nameShow
				.getText());
		if (view.getVisibility() != View.VISIBLE) {
			ScaleAnimation animation = new ScaleAnimation(0.01f, 1, 1, 1,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(200); // animation time
			animation.setFillAfter(false);
			animation.setInterpolator(activity, android.R.anim.decelerate_interpolator);
			animation.setAnimationListener(new EditAnimationListener(this,view));
			view.startAnimation(animation);
		}
	}

	/**
	 * A directory uses its fileName. A file uses its file name without the last extension; for
	 * example, "novel.part.txt" gives "novel.part". A name like ".hidden" has its dot at index 0,
	 * so it is kept whole. A null item gives "".
	 */
	public static String getBookTitle(BookItem bookItem) {
		String ret = "";
		if (bookItem == null) {
			ret = "";
		} else if (bookItem.isDirectory()) { // 文件夹
			ret =  bookItem.fileName;
		} else {
			ret =  bookItem.toFile().getName();
			int len = ret.lastIndexOf('.');
			if (len > 0) {
				ret =  ret.substring(0, len);
			}
		}
		return ret;
	}

	public void setPanelListener(EditPanelListener listener) {
		panelListener = listener;
	}

	/**
	 * Callbacks through which the panel hands navigation, rename, cover and folder decisions back
	 * to the shelf.
	 */
	public interface EditPanelListener {
		public void onFolderOpened(String folderPath);

		public void onBookSelected(BookItem bookItem);

		public void onBookMoved(BookItem bookItem, int bookIndex);

		public boolean onRenameConfirm(View editView, String newName);

		public void onEditPanelShown(View v);

		public void onFolderCreated(String folderPath);

		/** The user chose this folder in the move dialog. */
		public void onConfirm(String folderPath);
	}

	/**
	 * Width of one of three cover cells, capped at 110 dp. For example, if the screen is 1080
	 * pixels and dpToPx gives 30 for 10 dp and 18 for 6 dp, the result is (1080 - 60) / 3 - 18 =
	 * 322. That is kept as long as 110 dp converts to more than 322 pixels.
	 */
	private int calcCoverWidth() {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int cell_width = (dm.widthPixels - AppUtil.dpToPx(10.0f) * 2) / 3 - AppUtil.dpToPx(6.0f);
		if (cell_width > AppUtil.dpToPxFloat(110.0f)) {
			cell_width = (int)AppUtil.dpToPxFloat(110.0f);
		}
		return cell_width;
	}
	
	/**
	 * Binds a directory grid cell: name, cover text, optional hash line and a ShelfEntry tag that
	 * carries the item and its list index. A directory shows no cover text. A placeholder cover
	 * uses a cached bitmap when one exists and hides the text over it. Other covers get their
	 * drawable and an ImageRequest for the view.
	 */
	public void bindBookItem(View view, BookItem item, int checkIndex) {
		BookShelfOps.bindBookName(item, (TextView) view.findViewById(R.id.book_name),
				calcCoverWidth());

		BookShelfImageView bsv = (BookShelfImageView) view.findViewById(R.id.shelf_cover);
		bsv.setCurrentBookShelfItem(item);
		bsv.setText(getBookTitle(item));
		
		TextView con = (TextView) view.findViewById(R.id.supportDes);
		if (!TextUtils.isEmpty(item.hash)) {
			con.setText(item.hash);
			con.setVisibility(View.VISIBLE);
		} else {
			con.setVisibility(View.GONE);
		}
		// A recycled cover view keeps its ShelfEntry and only has its index and book replaced, so
		// no new tag object is made per bind.
		Object obj = bsv.getTag();
		if (obj instanceof ShelfEntry) {
			((ShelfEntry) obj).setIndex(checkIndex);
			((ShelfEntry) obj).setBook(item);
		} else {
			bsv.setTag(new ShelfEntry(checkIndex, item, ""));
		}
		
		if (item.isDirectory()) { // 文件夹
			bsv.setTextShow(false);
		} else {
			bsv.setTextShow(true);
			if (CoverCache.getInstance().isPlaceholder(item)) {
				Bitmap bitmap = CoverCache.getInstance().loadCachedCover(item, true);
				if (bitmap != null) {
					bsv.setImageBitmap(bitmap);
					bsv.setTextShow(false);
				} else {
					bsv.setImageDrawable(CoverCache.getInstance().getCoverDrawable(item));
				}
			} else {
				bsv.setImageDrawable(CoverCache.getInstance().getCoverDrawable(item));
				ImageRequest request = new ImageRequest(bsv, null);
				request.setBook(item);
				request.setEnabled(true);
			}
		}
	}

	/**
	 * 移动确认对话框
	 * @param api
	 */
	void showMoveDialog(final String api) {
		LinearLayout container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.VERTICAL);
		// 内容TextView.
		TextView moveHite = new TextView(activity);
		moveHite.setTextColor(activity.getResources().getColor(
				R.color.common_black));
		moveHite.setTextSize(20);
		moveHite.setPadding(20, 10, 10, 10);
		moveHite.setText(R.string.move_hite);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		container.addView(moveHite, params);
		
		ViewDialog alertDialog2 = new ViewDialog(activity, R.string.move_hite_title, container,
				R.string.cancel, R.string.common_btn_confirm);
		alertDialog2.setListener(new DialogButtonListener(this, api, alertDialog2));
		alertDialog2.show();
	}

	/**
	 * Grid adapter for a directory's children: each list row holds columnCount cells, filled by
	 * bindBookItem.
	 */
	public class BookListAdapter extends BaseAdapter {

		private List<BookItem> books = new ArrayList<BookItem>();

		private LinearLayout.LayoutParams cellParams = null;

		boolean hasBooks = true;
		TextView emptyView = null;

		private OnClickListener cellClickListener = new CheckboxClickListener(this);

		/**
		 * set shelf books
		 */
		public void setBooks(List<BookItem> books) {
			// A null list keeps the previous one, so getCount can always read a size.
			this.books = null != books ? books : this.books;
		}

		/**
		 * Rounds up to whole rows; for example, 7 books with 3 columns gives 7 / 3 = 2 plus 1 for
		 * the remainder, so 3 rows.
		 */
		public int getCount() {
			int result = books.size() / columnCount;
			if (books.size() % columnCount != 0) {
				result++;
			}
			return result;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is built on every call, with convertView ignored. Row 2 with 3 columns covers
		 * indices 6 to 8; slots past the list end become INVISIBLE cells so the real cells keep
		 * one-third widths.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout container = new LinearLayout(activity);
			container.setOrientation(LinearLayout.HORIZONTAL);
			container.setBackgroundColor(activity.getResources().getColor(
					R.color.common_background));
			for (int i = columnCount * position; i < columnCount * (position + 1); i++) {
				View view = View.inflate(activity, R.layout.shelf_book_layout,
						null);
				if (i < books.size()) { // normal book
					view.setVisibility(View.VISIBLE);
					view.setLayoutParams(getCellLayoutParams());
					bindBookItem(view, books.get(i),i);

				} else { // this place no book
					view.setLayoutParams(getCellLayoutParams());
					view.setVisibility(View.INVISIBLE);

				}
				container.addView(view);
			}

			return container;
		}

		public String getString(int resId) {
			return activity.getString(resId);
		}

		/**
		 * One params object with weight 1 is shared by every cell, so each cell takes an equal
		 * share of the row.
		 */
		private LayoutParams getCellLayoutParams() {
			if (cellParams == null) {
				cellParams = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				cellParams.weight = 1.0f;
			}

			return cellParams;
		}
	}

	/**
	 * Grid adapter for showFolder's list. It differs from BookListAdapter by putting
	 * cellClickListener on each cover and skipping cover image loading.
	 */
	public class PagedBookAdapter extends BaseAdapter {

		final BookShelfEditPanel owner = BookShelfEditPanel.this;

		private List<BookItem> books;

		private LinearLayout.LayoutParams cellParams = null;

		private OnClickListener cellClickListener = new ItemClickListener2(this);

		/**
		 * No null check here, so setBooks must get a list before the ListView asks for getCount.
		 */
		public void setBooks(List<BookItem> books) {
			this.books = books;
		}

		public int getCount() {
			int result = books.size() / columnCount;
			if (books.size() % columnCount != 0) {
				result++;
			}
			return result;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Same row layout as BookListAdapter.getView: columnCount cells per row, with slots past
		 * the end kept as invisible spacers.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout container = new LinearLayout(activity);
			container.setOrientation(LinearLayout.HORIZONTAL);
			container.setBackgroundColor(activity.getResources().getColor(
					R.color.common_background));

			for (int i = columnCount * position; i < columnCount * (position + 1); i++) {
				View view = View.inflate(activity, R.layout.shelf_book_layout,
						null);
				if (i < books.size()) { // normal book
					view.setVisibility(View.VISIBLE);

					view.setLayoutParams(getCellLayoutParams());

					bindBook(view, books.get(i),i);

				} else { // this place no book
					view.setLayoutParams(getCellLayoutParams());
					view.setVisibility(View.INVISIBLE);
				}
				container.addView(view);
			}

			return container;
		}

		public String getString(int resId) {
			return activity.getString(resId);
		}

		/**
		 * Binds name, title and hash, and tags the cover with a ShelfEntry holding the item and
		 * its flat index, which the click listener can read.
		 */
		private void bindBook(View view, BookItem bookItem, int checkIndex) {
			TextView con = (TextView) view.findViewById(R.id.supportDes);
			if (!TextUtils.isEmpty(bookItem.hash)) {
				con.setText(bookItem.hash);
				con.setVisibility(View.VISIBLE);
			} else {
				con.setVisibility(View.GONE);
			}
			BookShelfOps.bindBookName(bookItem,
					(TextView) view.findViewById(R.id.book_name), calcCoverWidth());
			BookShelfImageView bsv = (BookShelfImageView) view.findViewById(R.id.shelf_cover);
			bsv.setCurrentBookShelfItem(bookItem);
			bsv.setText(getBookTitle(bookItem));
			bsv.setOnClickListener(cellClickListener);
			Object obj = bsv.getTag();
			if (obj instanceof ShelfEntry) {
				((ShelfEntry) obj).setIndex(checkIndex);
				((ShelfEntry) obj).setBook(bookItem);
			} else {
				bsv.setTag(new ShelfEntry(checkIndex, bookItem, ""));
			}
		}

		public LayoutParams getCellLayoutParams() {
			if (cellParams == null) {
				cellParams = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				cellParams.weight = 1.0f;
			}
			return cellParams;
		}
	}

	private void adjustPushLabel() {
		// Shrinks the push label to 13 sp on one specific Build.MODEL value only.
		if ("meizu_m9".equals(Build.MODEL)) { // 魅族M9字体适配
			TextView label = (TextView) mainView.findViewById(R.id.label_push_shelf);
			label.setTextSize(13);
		}
	}
	
	/**
	 * Null after exitEdit and before the first directory edit or refresh.
	 */
	public BookListAdapter getFolderAdapter() {
		return folderAdapter;
	}
}
