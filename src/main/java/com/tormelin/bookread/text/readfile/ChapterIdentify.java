/*
 * Screen that lists a book file's chapters so the user can pick one to open. onCreate reads the
 * file path, chapter name and source from the intent extras, then onContentHook shows a waiting
 * state and starts an IdentifyThread. clearTabSelection fills chapters from the history and
 * chapter databases, splits them into pages and picks a highlighted row next to the last reading
 * position. showChapterPicker shows the current page, and the page buttons, the jump field and
 * gotoPage move between pages. A split service is bound when the stored split state calls for it.
 * Picking a row returns the chapter's location to the caller with RESULT_CHAPTER_PICKED.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.SmartSplitChapter;
import com.tormelin.bookread.text.SplitChapterClient;
import com.tormelin.bookread.text.SmartSplitChapterService;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.favorite.ndview.ChapterListAdapter;
import com.tormelin.storage.ChapterDb;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;

import java.util.ArrayList;

public class ChapterIdentify extends com.tormelin.common.content.ContentActivity{
	/**
	 * All chapters in display order; clearTabSelection replaces it with a new list on each call.
	 */
	ArrayList<BookMarkItem> chapters = null;
	private String chapterName = null;
	/**
	 * Groups of chapters, one per list page; clearTabSelection appends to it, so callers clear it
	 * before rebuilding.
	 */
	ArrayList<ArrayList<BookMarkItem>> pages = new ArrayList<ArrayList<BookMarkItem>>();
	private ChapterListAdapter adapter = new ChapterListAdapter(this);
	/**
	 * Rows of the page now shown; onItemClick indexes into it by list position.
	 */
	private ArrayList<BookMarkItem> currentPageItems=null;
	private String filePath;// absolute path of the book file
	private ChapterDb bookDb = DatabaseManager.getDownloadCache();
	/**
	 * One-based page number; every page change reads pages at currentPage - 1.
	 */
	private int currentPage = 1;
	private int pageCount = 1;
	private int selectedPosition = 0;
	/**
	 * Page and row of the highlighted chapter; the adapter gets savedPosition only while that page
	 * is shown, and -1 on every other page.
	 */
	private int savedPage = -1;
	private int savedPosition = -1;
	private boolean loadingBlocked = false;

	public static final int REQUEST_CHAPTER_SPLIT = 0x51;
	public static final int REQUEST_CHAPTER_PICK = 0x52;
	public static final int RESULT_CHAPTER_PICKED = 0x2d;

	/**
	 * this variable stored from where the request is send
	 */
	private String from;

	private static final int MODE_NORMAL = 0;
	private static final int MODE_SPLIT = 1;

	private static final int MENU_CLEAR = Menu.NONE;
	private static final int MENU_RESET = Menu.NONE+1;

	@Override
	public BaseActivity.ActivityType getActivityType(){
		return BaseActivity.ActivityType.text_chapter;
	}
	/**
	 * If inflating the layout fails or memory runs out, the activity finishes and returns at once,
	 * so initTopBar and the loading thread never start.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
		}
		catch (InflateException e)
		{
			e.printStackTrace();
			System.gc();
			finish();
			return;
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			System.gc();
			finish();
			return;
		}


		initTopBar();

		onContentHook();
	}


	private void initTopBar(){
		try
		{
			// With no extras the exception is caught, and filePath, chapterName and from stay
			// null.
			filePath = this.getIntent().getExtras().getString("absolutePath");
			chapterName = this.getIntent().getExtras()
					.getString("chapterName");
			from = this.getIntent().getExtras().getString("from");
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unbindSplitService();
	}

	/**
	 * The "continue last" history row is only added when the screen was opened from the file
	 * browser.
	 */
	private boolean isFromFileBrowser(){
		return from != null && from.equals("FileBrowser");
	}

	final void showChapterPicker() {

		if (pages.size()>0) {
			currentPageItems = pages.get(currentPage - 1);
			// With no pages the adapter is cleared, so the empty state below is chosen.
			adapter.setItems(pages.get(currentPage - 1));
		} else {
			adapter.clear();
		}

		if (currentPage == savedPage) {
			adapter.setSelectedPosition(savedPosition);
		} else {
			adapter.setSelectedPosition(-1);
		}
		// State 2 is shown when the split service was just bound; otherwise state 1 means an empty
		// list and state 0 means rows are shown.
		if(clearBookmarkTabSelection()){
			showState(2);
		}else{
			if(adapter.getCount()==0){
				showState(1);
			}else{
				showState(0);
			}
		}

		if (layoutFloor != null) {
			// The page bar is shown only when there is more than one page.
			if (pageCount > 1) {
				layoutFloor.setVisibility(View.VISIBLE);
			} else {
				layoutFloor.setVisibility(View.GONE);
			}
		}

		listView.setAdapter(adapter);
		listView.setSelection(selectedPosition);
		listView.requestFocus();
		updatePageIndicator(currentPage, pageCount);
		selectTab(0);
	}

	/**
	 * Clamps the number into 1..pageCount; 0 becomes 1, and 7 with three pages becomes 3. It needs
	 * at least one group in pages, since it reads pages at the clamped index.
	 */
	public void gotoPage(int gotoPgId) {
		int pageIndex = gotoPgId;
		if (pageIndex <= 0) {
			pageIndex = 1;
		} else if (pageIndex > pageCount) {
			pageIndex = pageCount;
		}
		currentPage = pageIndex;
		currentPageItems = pages.get(currentPage - 1);
		adapter.setItems(currentPageItems);
		updatePageIndicator(currentPage, pageCount);

		if (currentPage == savedPage) {
			adapter.setSelectedPosition(savedPosition);
		} else {
			adapter.setSelectedPosition(-1);
		}
		listView.setSelection(0);
		listView.requestFocus();
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds chapters from the databases, then pages and the highlighted row. The history location
	 * found here decides which row is highlighted.
	 */
	final void clearTabSelection() {
		chapters = new ArrayList<BookMarkItem>();
		Cursor cur = null;
		// Stays -1 when no history is found, so every chapter's location counts as later than it.
		long readerLastReading  = -1;
		HistoryDB hdb = DatabaseManager.getReaderCache();
		try
		{
			try
			{
				cur = hdb.queryHistoryByFile(filePath);
				// Adds a "continue last" row only for a file-browser open with no chapter name and
				// exactly one history row for the file; columns 0, 2, 3 and 7 give path, location,
				// chapter index and section offset.
				if(chapterName==null && isFromFileBrowser() && cur != null && cur.getCount()==1){
					cur.moveToFirst();
					BookMarkItem item = new BookMarkItem();
					item.setFilePath(cur.getString(0));
					item.setChapterName(getString(R.string.continue_last));
					item.setLocation(cur.getLong(2));
					readerLastReading = cur.getLong(2);
					item.setChapterIndex(cur.getInt(3));
					item.setSectOffset(cur.getInt(7));
					chapters.add(item);
				}
			}
			catch (Exception e)
			{
				Logger.error(e);
			}finally{
				hdb.closeCursor(cur);
			}

			// Used only when the first query gave no location; it looks up history for this file
			// and chapter name.
			if(readerLastReading<0){
				try
				{
					cur = hdb.queryHistoryByFileAndChapter(filePath 
							, chapterName);
					if (cur != null && cur.getCount() > 0)
					{
						cur.moveToFirst();
						readerLastReading = cur.getLong(2);
					}
				}
				catch (Exception e)
				{
					Logger.error(e);
				}finally{
					hdb.closeCursor(cur);
				}
			}
		}
		catch (Exception e)
		{
			Logger.error(e);
		}

		try
		{
			// Columns 0, 4, 1, 2 and 5 give path, book name, chapter name, location and section
			// offset. Any failure, including a null cursor, is only logged and leaves the list as
			// built so far.
			cur = bookDb.queryChapterByName(filePath
					, chapterName);
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				BookMarkItem item = new BookMarkItem();
				item.setFilePath(cur.getString(0));
				item.setBookName(cur.getString(4));
				item.setChapterName(cur.getString(1));
				item.setLocation(cur.getLong(2));
				item.setSectOffset(cur.getInt(5));
				chapters.add(item);
				cur.moveToNext();
			}
			cur.close();
		}catch(Exception e){
			Logger.warn(e);
		}

		try{
			if (chapters != null) {
				int blockIndex = 0;
				// The page size is Integer.MAX_VALUE, so on the first pass index + count is never
				// below total, the else branch takes every chapter, and a non-empty list always
				// makes exactly one page.
				int count = Integer.MAX_VALUE;
				int total = chapters.size();
				int index = 0;
				boolean flag = false;
				while (index < total) {
					ArrayList<BookMarkItem> group = new ArrayList<BookMarkItem>();
					group.clear();
					if((index + Integer.MAX_VALUE) < total){
						while (index < (blockIndex + count)) {
							if(!flag && chapters.get(index).getLocation() > readerLastReading){
								currentPage = blockIndex / count+1;
								selectedPosition = index - blockIndex;
								if (selectedPosition == 0 && currentPage != 1) {
									currentPage--;
									selectedPosition = Integer.MAX_VALUE-1;
								}else if(index==0){
									selectedPosition = 0;
								}else{
									selectedPosition--;
								}
								savedPage = currentPage;
								savedPosition = selectedPosition;
								flag = true;
							}
							group.add(chapters.get(index));
							index++;
						}
					}else{
						while (index < total) {
							// The highlighted row is the one before the first chapter whose
							// location is past the last reading position. With locations 0, 100
							// and 200 and a reading at 150, index 2 matches and row 1 is chosen; a
							// match at index 0 gives -1.
							if(!flag && chapters.get(index).getLocation() > readerLastReading){
								currentPage = blockIndex / count+1;
								selectedPosition = index - blockIndex;
								if (selectedPosition == 0 && currentPage != 1) {
									currentPage--;
									selectedPosition = Integer.MAX_VALUE-1;
								}else{
									selectedPosition--;
								}
								savedPage = currentPage;
								savedPosition = selectedPosition;
								flag = true;
							}
							group.add(chapters.get(index));
							index++;
						}
						// When no chapter lies past the reading position, the last row is chosen:
						// total % count - 1 is total - 1, so 5 chapters give row 4.
						if(!flag){
							currentPage = blockIndex / count+1;
							selectedPosition = total%count - 1;
							savedPage = currentPage;
							savedPosition = selectedPosition;
						}
					}
					pages.add(group);
					blockIndex += count;
				}
			}

			pageCount = pages.size();

			// Never below 1, so the page indicator shows at least one page even with no chapters.
			if (pageCount == 0) {
				pageCount = 1;
			}
		}catch(Exception e){
			Logger.warn(e);
		}
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
		boolean result = false;
		// The clear and reset items are offered only while the content layout is visible.
		if(layoutContent!=null && layoutContent.getVisibility()==View.VISIBLE){
			MenuItem item = null;
			item = menu.add(0, MENU_CLEAR, 0,getResources().getString(R.string.common_button_clear));
			item.setIcon(R.drawable.icon_menu_delete);
			menu.add(0, MENU_RESET, 0,getResources().getString(R.string.common_button_reset)).setIcon(R.drawable.contentsearch);
			result = true;
		}

		return result || super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;

		switch(item.getItemId()){
			// Deletes the stored chapters and split states for this file, then rebuilds the list
			// from the databases; pages must be cleared first because clearTabSelection appends to
			// it.
			case MENU_CLEAR:
				result = true;
				try {
					bookDb.deleteChapters(filePath);
					bookDb.deleteSplitStates(filePath);
				} catch (Exception e) {
					Logger.warn(e);
				}
				chapters.clear();
				pages.clear();
				clearTabSelection();
				hideWaiting();
				showChapterPicker();

				break;
			// Stops the bound split service and waits half a second, deletes the stored chapters
			// and split states, shows state 2, binds the service again and then starts it again.
			case MENU_RESET:
				result = true;
				if (playback != null) {
					try {
						playback.stop();
						Thread.sleep(500);
					} catch (Exception e) {
						Logger.error(e);
					}
				}
				try {
					bookDb.deleteChapters(filePath);
					bookDb.deleteSplitStates(filePath);
				} catch (Exception e) {
					Logger.warn(e);
				}
				chapters.clear();
				pages.clear();
				adapter.clear();
				showState(2);
				clearBookmarkTabSelection();

				if (playback != null) {
					try {
						playback.start();
					} catch (Exception e) {
						Logger.error(e);
					}
				}
				break;
			default:
				break;
		}

		return result || super.onOptionsItemSelected(item);
	}

	/**
	 * Binds the split service unless the stored split state is 0 or 2, or whenever a split is running.
	 * Returns whether the service was bound.
	 */
	private boolean clearBookmarkTabSelection(){
		try
		{
			int splitState = bookDb.getSplitState(getIntent()
					.getStringExtra("absolutePath"), getIntent()
					.getStringExtra("chapterName"));
			// The service is bound for any stored state other than 0 and 2, or while a split is
			// already running. The intent's path, chapter name, code and request are passed on.
			if ((splitState != 2 && splitState != 0)
					|| SmartSplitChapter.isRunning())
			{
				String tfilepath = this.getIntent().getStringExtra(
						"absolutePath");
				Intent sintent = new Intent(this,
						SmartSplitChapter.class);
				Bundle extra = new Bundle();
				extra.putString("absolutePath", tfilepath);
				extra.putString("chapterName", getIntent()
						.getStringExtra("chapterName"));
				extra.putInt("code", this.getIntent().getIntExtra("code", 0));
				extra.putInt("request", getIntent().getIntExtra("request", 0));
				sintent.putExtras(extra);
				bindService(sintent, splitConnection, Context.BIND_AUTO_CREATE);
				return true;
			}
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		return false;
	}

	/**
	 * callback for the split service
	 */
	SplitChapterClient splitCallback= new ServiceCallback(this);

	/**
	 * the bound split service
	 */
	SmartSplitChapterService playback = null;

	/**
	 * connection to the split service
	 */
	ServiceConnection splitConnection = new ChapterServiceConnection(this);

	/**
	 * Does nothing while playback is null; errors from unbinding are only logged.
	 */
	private void unbindSplitService(){
		if (playback == null)
		{
			return;
		}
		try
		{
			Logger.error("manual unbind");
			unbindService(splitConnection);
		}
		catch (Exception e)
		{
			Logger.warn(e);
		}
	}
	Handler pageHandler = new IdentifyHandler(this);
	Handler chapterHandler = new IdentifyProgressHandler(this);

	@Override
	protected void initContentViews() {
		super.initContentViews();
	}

	@Override
	protected void onContentHook() {
		super.onContentHook();
		// The waiting view is shown before the background thread starts; the thread gets this
		// activity.
		showWaiting(false,0);
		new IdentifyThread(this).start();

	}
	@Override
	protected boolean interceptBack(){
		// Back is held back while loadingBlocked is set.
		return loadingBlocked || super.interceptBack();
	}

	@Override
	protected void onBackClicked(){
		super.onBackClicked();
		finish();
	}

	@Override
	protected void onPrevPageClick(View view){
		super.onPrevPageClick(view);
		// Paging wraps around: going back from page 1 shows the last page, and going forward from
		// the last page shows page 1.
		if (currentPage <= 1) {
			currentPage = pageCount;
			currentPageItems = pages.get(currentPage - 1);
			adapter.setItems(currentPageItems);
		} else {
			currentPage--;
			currentPageItems = pages.get(currentPage - 1);
			adapter.setItems(currentPageItems);
		}
		updatePageIndicator(currentPage, pageCount);

		if (currentPage == savedPage) {
			adapter.setSelectedPosition(savedPosition);
		} else {
			adapter.setSelectedPosition(-1);
		}
		listView.setSelection(0);
		listView.requestFocus();
	}
	@Override
	protected void onNextPageClick(View view){
		super.onNextPageClick(view);
		if (currentPage >= pageCount) {
			currentPage = 1;
			currentPageItems = pages.get(currentPage - 1);
			adapter.setItems(currentPageItems);
		} else {
			currentPage++;
			currentPageItems = pages.get(currentPage - 1);
			adapter.setItems(currentPageItems);
		}
		updatePageIndicator(currentPage, pageCount);

		if (currentPage == savedPage) {
			adapter.setSelectedPosition(savedPosition);
		} else {
			adapter.setSelectedPosition(-1);
		}
		listView.setSelection(0);
		listView.requestFocus();
	}
	@Override
	protected void onChapterJump(String pad){
		super.onChapterJump(pad);
		// A non-numeric entry is ignored.
		if (!pad.equals("")) {
			try {
				gotoPage(Integer.parseInt(pad.trim()));
			} catch (NumberFormatException e) {
				Logger.error(e);
			}
		}
	}
	@Override
	protected void onItemClick(AdapterView<?> parent, View view,int position, long id){
		super.onItemClick(parent,view,position,id);
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
		// The position indexes the page now shown, not the whole chapter list.
		BookMarkItem bookMarkItem = currentPageItems.get(position);
		Intent markIntent = new Intent(ChapterIdentify.this,
				TextViewerActivity.class);
		Bundle markInfo = new Bundle();
		markInfo.putString("absolutePath", bookMarkItem.getFilePath());
		markInfo.putString("chapterName", bookMarkItem.getChapterName());
		markInfo.putLong("location", bookMarkItem.getLocation());
		markInfo.putInt("sectOffset", bookMarkItem.getSectOffset());
		markInfo.putString("from", "FileBrowser");
		markIntent.putExtras(markInfo);

		// The caller gets the picked chapter's path, name, location and section offset, with
		// "from" set to "FileBrowser".
		ChapterIdentify.this.setResult(ChapterIdentify.RESULT_CHAPTER_PICKED, markIntent);
		ChapterIdentify.this.finish();
	}
	@Override
	protected void onItemLongClick(AdapterView<?> parent, View view,int position, long id){
		super.onItemLongClick(parent,view,position,id);
	}

	@Override
	protected void onContentVisible(){
		super.onContentVisible();
	}
	@Override
	protected Bundle getContentExtras(){
		Bundle extras = new Bundle();
		extras.putInt("type", 1);
		extras.putString("bookName",  getIntent().getStringExtra("filepath"));
		extras.putString("bookID", getIntent().getStringExtra("markBookId"));
		extras.putString("url", getIntent().getStringExtra("key_primeval_url"));
		extras.putInt("chapterIndex",  getIntent().getIntExtra("chapterIndex", -1));
		extras.putString("chapterName",  getIntent().getStringExtra("chapterName"));
		return extras;
	}

	@Override
	protected Bundle getBooknoteExtras(){
		Bundle extras = new Bundle();
		String fileName = getIntent().getStringExtra("filepath");
		String bookId = getIntent().getStringExtra("markBookId");
		String url = getIntent().getStringExtra("key_primeval_url");
		int chapterIndex =  getIntent().getIntExtra("chapterIndex", -1);
		String chapterName =  getIntent().getStringExtra("chapterName");
		// With a file name the extras are type 1 and carry book and chapter details; without one
		// they are type 0 and carry the book-note ids as the book name.
		if(!TextUtils.isEmpty(fileName)){
			extras.putInt("type", 1);
			extras.putString("bookName",  fileName);
			extras.putString("bookID", bookId);
			extras.putString("url", url);
			extras.putInt("chapterIndex",  chapterIndex);
			extras.putString("chapterName",  chapterName);
		}else{
			extras.putInt("type", 0);
			extras.putString("bookName",  getIntent().getStringExtra("booknoteids"));
		}
		return extras;
	}
	@Override
	protected void onTabChanging(int position){
		super.onTabChanging(position);
		hideWaiting();
	}
	@Override
	protected void onTabSwitched(int position){
		super.onTabSwitched(position);
	}
}
