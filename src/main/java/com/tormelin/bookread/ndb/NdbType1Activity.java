/*
 * Shows an NDB book's chapter list in pages of 100 and opens a text viewer at the chosen chapter.
 * Creation opens and checks the file, then either hands a file-browser launch straight to the
 * viewer or starts a thread whose handler jumps the list to the launching intent's offset. File
 * path, chapter offsets and chapter list are static, so the static lookups answer for whichever
 * file was set last. currentPage, jumpPage and selectedItem drive updatePager and
 * clearTabSelection, which are always called together to redraw a page.
 */
package com.tormelin.bookread.ndb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.ndb.ui.DialogHelper;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.browser.iconifiedText.FileItem2;
import com.tormelin.browser.iconifiedText.IconifiedTextAdapter;
import com.tormelin.changdulib.parser.ndb.NdbBook;
import com.tormelin.changdulib.parser.ndb.element.ContentData;
import com.tormelin.changdulib.parser.ndb.element.StringTable;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class NdbType1Activity extends ContentActivity {

	public static final int RESULT_BACK = 1001;

	public static final int RESULT_JUMP = 1002;

	public static final int REQUEST_TEXT_VIEWER = 1100;

	private static String filePath = null;

	private static int[] chapterOffsets = null;
	
	private static StringTable chapterList = null;
	
	private NdbBook ndbParser = null;
	
	private boolean noChapters = false;
	
	//  flag indicate if is redirected for txt direct access
	private boolean redirected;
	
	
	private int chapterCount = 0;
	
	private int currentPage = 1; 

	private String fromSource = null;

	public static final int DIRECTION_PREV = 1;
	
	public static final int DIRECTION_NEXT = 2;
	
	private ContentData ndbBook;

	

	@Override
	public ActivityType getActivityType() {
		return BaseActivity.ActivityType.ndbtype1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar();
		this.onContentHook();
	}

	private void initTopBar() {
	}
	
	/**
	 * Opens the file from the ndbtype1filepath extra and fills the static offsets and chapter
	 * list. Returns true only for a valid book that matches the device; otherwise it shows a
	 * dialog, and an unreadable file also finishes the activity.
	 */
	private boolean applyNavigationPadding() {
		boolean navPad = false;
		fromSource = getIntent().getStringExtra("from");
		filePath = getIntent().getStringExtra("ndbtype1filepath");
		ndbParser = NdbBook.open(filePath);
		
		if (ndbParser == null || !ndbParser.isValid()) {
			finish();
			DialogHelper.showTextDialog(this, getString(R.string.can_not_open_ndb), filePath);
		} else if (!ndbParser.matchesDevice(this)) {
			DialogHelper.showExitDialog(NdbType1Activity.this, getString(R.string.ndb_not_authorized));
		} else {
			ndbBook = ndbParser.getContent();
			chapterOffsets = ndbBook.getChapterOffsets();
			chapterList = ndbBook.getChapterList();
			navPad = true;
		}
		
		return navPad;
	}
	
	/**
	 * For a file-browser launch only, starts the text viewer at the history record's spot,
	 * finishes this screen and returns true. The record's modified time, percent and checked
	 * values become location, sectOffset and actualOffset, all 0 without a record.
	 */
	private boolean showChapterPicker() {
		int isNoNav = 0;
		if ((fromSource != null) && fromSource.equals("FileBrowser")) {
			HistoryDB historyDb = DatabaseManager.getReaderCache();
			
			FavoriteItem fav = historyDb.queryHistoryRecord(filePath);

			long location = 0;
			int sectoffset = 0, actoffset = 0;
			if (fav != null) {
				location = fav.getModifiedTime();
				sectoffset = fav.getPercent();
				actoffset = fav.getChecked();
			}
			Intent i = new Intent(this, TextViewerActivity.class);
			i.putExtra("from", "FileBrowser");
			i.putExtra("absolutePath", filePath);
			i.putExtra("location", location);
			i.putExtra("sectOffset", sectoffset);
			i.putExtra("actualOffset", actoffset);
			startActivityForResult(i, REQUEST_TEXT_VIEWER);

			this.finish();
			isNoNav = 1;
		}
		
		// true if text displayer is shown
		return (isNoNav != 0);
	}
	

	/**
	 * True only when filename matches the non-empty static path and both offsets and chapter list
	 * are loaded.
	 */
	public static boolean isCurrentFile(String filename) {
		return ((filePath != null) && (filePath.length() != 0) && filePath
				.equals(filename)) && (chapterOffsets != null) && (chapterList != null);
	}

	/**
	 * Reloads the static fields unless the file is already current; a null open keeps the old
	 * state.
	 */
	public static void loadFile(String filename) {
		if (!isCurrentFile(filename)) {
			NdbBook book = NdbBook.open(filename);
			
			if (book != null) {
				ContentData cb = book.getContent();

				chapterOffsets = cb.getChapterOffsets();
				chapterList = cb.getChapterList();				
				filePath = filename;
			}
		}
	}

	/**
	 * Returns the start offset of the chapter before or after the one holding location, or -1 when
	 * nothing is loaded, the direction is unknown or no neighbor exists. Example: offsets
	 * {0,500,900} and location 600 sit in chapter 1, so PREV gives 0 and NEXT gives 900.
	 */
	public static int getNeighborOffset(long location, int direction) {
		int retVal = -1;
		if (isCurrentFile(filePath)) {
			int chapIdx = findChapterIndex(location, 0);
			if (chapIdx != -1) {
				switch (direction) {
				case DIRECTION_PREV:
					if (chapIdx > 0) {
						retVal = chapterOffsets[chapIdx - 1];
					}
					break;
					
				case DIRECTION_NEXT:
					if (chapIdx < (chapterOffsets.length - 1)) {
						retVal = chapterOffsets[chapIdx + 1];
					}
					break;
				}
			}
		} 

		return retVal;
	}

	/**
	 * Returns the name of the chapter holding location, or an empty string when the index is out
	 * of range or reading it throws.
	 */
	public static String getChapterName(long location) {
		String chapName = "";
		
		int chapIdx = findChapterIndex(location, 0);
		try {
			if (chapIdx != -1 && chapIdx < chapterList.size()) {
				chapName = chapterList.get(chapIdx).getText();				
			}
		} catch (Exception e) {
			LogUtil.error(e);
		}
		return chapName;
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}

	private IconifiedTextAdapter chapterAdapter = null;

	/**
	 * When chapters exist, closes a text viewer found in the activity stack if
	 * AppUtil.isNotBookShelf accepts it, then opens a new one at the tapped chapter's start
	 * offset.
	 */
	@Override
	protected void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		chapterAdapter.setSelected(position);
		chapterAdapter.notifyDataSetChanged();

		if(!noChapters){
			BaseActivity activity = ActivityStack.getInstance().findActivity(new TextViewActivityFilter(this));
			
			if(AppUtil.isNotBookShelf(activity)){
				activity.finish();
			}

			// Row to global chapter index: page 3, row 5 gives 205.
			int index = ((currentPage  * 100) - 100) + position;
			long location = ndbBook.getChapterOffsets()[index];
			Intent i = new Intent(this, TextViewerActivity.class);
			i.putExtra("absolutePath", filePath);
			i.putExtra("location", location);
			i.putExtra("sectOffset", 0);

			if (fromSource != null) {
				i.putExtra("from", "FileBrowser");
			} else {
				i.putExtra("from", "chapterlist");
			}

			startActivityForResult(i, REQUEST_TEXT_VIEWER);
		}
	}

	/**
	 * Page and row of the last jump, -1 until gotoPage runs; clearTabSelection highlights
	 * selectedItem only on that page.
	 */
	int jumpPage = -1;

	int selectedItem = -1;

	@Override
	protected void onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		super.onItemLongClick(parent, view, position, id);
	}

	/**
	 * Splits global index id into page (id/100)+1 and row id%100, redraws that page and scrolls to
	 * the row. With no book loaded the activity finishes instead.
	 */
	void gotoPage(int id) {
		if(ndbBook == null){
			finish();
		}else{
			jumpPage = (id / 100) + 1;
			currentPage = jumpPage;
			selectedItem = id % 100;
			updatePager(currentPage);
			clearTabSelection();

			if (currentPage == jumpPage) {
				listView.setSelection(selectedItem);
				listView.requestFocus();
			}
			selectTab(0);
			showState(0);
		}
	}

	/**
	 * Rebuilds the list with up to 100 chapter names for currentPage; temp counts 1-based
	 * chapters, so page 2 of 250 lists 101 to 200. An empty chapter list gives one placeholder row
	 * and sets noChapters, which blocks item clicks. Ends with an empty message to delayedHandler
	 * 300 ms later.
	 */
	private void clearTabSelection() {
			StringTable chapterList = ndbBook.getChapterList();
			chapterCount = chapterList.size();
			List<FileItem2> items = new ArrayList<FileItem2>();
			int temp = (currentPage - 1) * 100;
			
			if (!chapterList.isEmpty()) {
				for (int i = 0; i < 100; i++) {
					temp++;
					if (temp > chapterCount)
						break;
					FileItem2 item = new FileItem2(chapterList.get(
							temp - 1).getText(), null);
					items.add(item);
				}
			} else {
				noChapters = true;
				FileItem2 item = new FileItem2(
						getString(R.string.no_chapter), null);
				items.add(item);
			}

			chapterAdapter = new IconifiedTextAdapter(this);
			chapterAdapter.setItems(items);
			listView.setAdapter(chapterAdapter);

			if (currentPage == jumpPage) {
				chapterAdapter.setSelected(selectedItem);
			}

			delayedHandler.sendEmptyMessageDelayed(0, 300);
		}

	private Handler delayedHandler = new DefaultMessageHandler(this);

	/**
	 * Returns the index of the last chapter starting at or before location+offset. Example with
	 * offsets {0,500,900}: 500 matches exactly and gives 1; 700 stops at 900 and steps back to 1;
	 * 950 runs off the end and gives 2. A location before the first offset, or an empty table,
	 * gives -1.
	 */
	static int findChapterIndex(long location, int offset) {
		int index = 0;
		location = location + offset;
		while (index < chapterOffsets.length) {
			if (location > chapterOffsets[index])
				index++;
			else {
				if (location != chapterOffsets[index])
					index--;
				break;
			}
		}
		if (index == chapterOffsets.length)
			index--;
		return index;
	}

	/**
	 * RESULT_JUMP from the text viewer moves the list to the chapter holding totalOffset+offset;
	 * any other result from it closes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_TEXT_VIEWER) {
			if (resultCode == RESULT_JUMP) {
				gotoPage(findChapterIndex(data
						.getLongExtra("totalOffset", 0), data.getIntExtra(
						"offset", 0)));	
			} else {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Clamps page to 1..last, where last is size/100 rounded up, and redraws only on a change;
	 * with 250 chapters, page 7 becomes 3.
	 */
	public void setPage(int page) {
		if (page <= 0) {
			page = 1;
		}
		if (page >= ndbBook.getChapterList().size() / 100 + 1) {
			if (ndbBook.getChapterList().size() % 100 == 0) {
				page = ndbBook.getChapterList().size() / 100;
			} else {
				page = ndbBook.getChapterList().size() / 100 + 1;
			}
		}
		if (page != currentPage) {
			currentPage = page;
			updatePager(currentPage);
			clearTabSelection();
		}
	}
	
	/**
	 * Hides the page bar for 100 chapters or fewer; otherwise shows it with size/100 rounded up as
	 * the page total.
	 */
	private void updatePager(int page) {
		if (ndbBook.getChapterList().size() <= 100) {
			layoutFloor.setVisibility(View.GONE);
		} else {
			if (ndbBook.getChapterList().size() % 100 == 0) {
				layoutFloor.setVisibility(View.VISIBLE);
				updatePageIndicator(page, ndbBook.getChapterList().size() / 100);
			} else {
				layoutFloor.setVisibility(View.VISIBLE);
				updatePageIndicator(page, ndbBook.getChapterList().size() / 100 + 1);
			}
		}
	}
	
	@Override
	protected void initContentViews() {
		super.initContentViews();
	}
	
	/**
	 * When loading succeeds and no redirect happened, HandlerKickThread makes jumpHandler move the
	 * list to the launching intent's offset.
	 */
	@Override
	protected void onContentHook() {
		super.onContentHook();
		
		if (applyNavigationPadding()) {
			redirected = showChapterPicker();
			if (!redirected) {
				new HandlerKickThread(this).start();
			}
		}
	}
	
	@Override
	protected boolean interceptBack() {
		return super.interceptBack();
	}
	
	@Override
	protected void onBackClicked() {
		super.onBackClicked();
		finish();
	}
	
	@Override
	protected void onContentVisible() {
		super.onContentVisible();
	}
	
	/**
	 * Copies book details from the launching intent under type 1; absent extras become null, or -1
	 * for chapterIndex.
	 */
	@Override
	protected Bundle getContentExtras() {
		Bundle data = new Bundle();
		data.putInt("type", 1);
		data.putString("bookName" , getIntent().getStringExtra("filepath"));
		data.putString("bookID" , getIntent().getStringExtra("markBookId"));
		data.putString("url" , getIntent().getStringExtra("key_primeval_url"));
		data.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
		data.putString("chapterName", getIntent().getStringExtra("chapterName"));
		return data;
	}
	
	/**
	 * Type 1 with book details when the filepath extra is non-empty, else type 0 with booknoteids
	 * as bookName.
	 */
	@Override
	protected Bundle getBooknoteExtras() {
		Bundle data = new Bundle();
		
		String filepath = getIntent().getStringExtra("filepath");
		String markBookId = getIntent().getStringExtra("markBookId");
		String primevalUrl = getIntent().getStringExtra("key_primeval_url");
		int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
		String chapterName = getIntent().getStringExtra("chapterName");
		
		if(!TextUtils.isEmpty(filepath)){
			data.putInt("type", 1);
			data.putString("bookName", filepath);
			data.putString("bookID", markBookId);
			data.putString("url", primevalUrl);
			data.putInt("chapterIndex", chapterIndex);
			data.putString("chapterName", chapterName);
		}else{
			data.putInt("type", 0);
			data.putString("bookName", getIntent().getStringExtra("booknoteids"));
		}
		
		return data;
	}
	
	/**
	 * Steps back a page, wrapping from page 1 to the last page.
	 */
	@Override
	protected void onPrevPageClick(View v) {
		super.onPrevPageClick(v);
		if(currentPage > 1) {
			currentPage--;
			updatePager(currentPage);
			clearTabSelection();
		} else {
			// wrap around to the last page
			if(ndbBook.getChapterList().size() % 100 == 0) {
				currentPage = ndbBook.getChapterList().size() / 100;
			} else {
				currentPage = ndbBook.getChapterList().size() / 100 + 1;
			}
			updatePager(currentPage);
			clearTabSelection();
		}
	}
	
	/**
	 * Advances while chapters remain past this page, else wraps to 1; with 250 chapters on page 3,
	 * 300 is not below 250, so it wraps.
	 */
	@Override
	protected void onNextPageClick(View v) {
		super.onNextPageClick(v);
		if(currentPage * 100 < ndbBook.getChapterList().size()) {
			currentPage++;
			updatePager(currentPage);
			clearTabSelection();
		} else {
			currentPage = 1;
			updatePager(currentPage);
			clearTabSelection();
		}
	}
	
	/**
	 * Treats the text as a page number: non-numeric input goes to the last page, values at or
	 * below 0 to page 1, and larger values are clamped to the last page.
	 */
	@Override
	protected void onChapterJump(String chapter) {
		super.onChapterJump(chapter);
		if(!chapter.equals("")) {
			int pageNum = ndbBook.getChapterList().size() / 100 + 1;
			int lastchapter = currentPage;
			int chapterNum = 0;
			try {
				chapterNum = Integer.parseInt(chapter);
			} catch (NumberFormatException e) {
				LogUtil.log(e);
				chapterNum = pageNum;
			}
			if (chapterNum <= 0) {
				chapterNum= 1;
			} else if(chapterNum >= pageNum) {
				if(ndbBook.getChapterList().size() % 100 == 0) {
					chapterNum = ndbBook.getChapterList().size() / 100;
				} else {
					chapterNum = ndbBook.getChapterList().size() / 100 + 1;
				}
			}
			setPage(chapterNum);
		}
	}
	
	/**
	 * Built on the activity's thread, so the message HandlerKickThread sends from its background
	 * thread is handled there.
	 */
	Handler jumpHandler = new ChapterOffsetHandler(this);
}
