/*
 * Shows an EPUB's chapter list as pages of top-level chapters with their sub-chapters. onCreate
 * reads the book path and preselected chapter from the intent, then onContentHook starts a
 * background LoadEpubThread. reloadList rebuilds the adapter for currentPage, and the paging
 * handlers wrap around at either end. The page size is Integer.MAX_VALUE, so any count below that
 * gives a single page. Clicking a row either toggles it or opens the chapter, going first through
 * the recharge helper and otherwise straight to TextViewerActivity.
 */
package com.tormelin.bookread.epub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.util.navbar.NavBarCallbacks;

import java.util.ArrayList;

public class EpubInfoActivity extends ContentActivity implements NavBarCallbacks.Checker
{
	/**
	 * Null until loading finishes; reloadList dereferences it.
	 */
	EpubBook book = null;
	/**
	 * Pages are 1-based.
	 */
	int currentPage = 1;
	int totalItems = 0;
	private EpubChapterAdapter adapter = null;
	String bookPath = null;
	/**
	 * Position in the book's full chapter list to preselect; -1 means none.
	 */
	int chapterIndex = -1;
	/**
	 * onItemClick reads pageStarts.get(currentPage - 1) as the chapter offset of the current page,
	 * so it must hold an entry for that page before any row is clicked.
	 */
	ArrayList<Integer> pageStarts = new ArrayList<Integer>();//每页章节开始的
	Handler handler = new EpubInfoHandler(this);
	
	public static final int TYPE_SINGLE = 0;//单文件epub
	public static final int TYPE_MULTI = 1;//多文件
	//获取章节列表内容code
	public static final String CODE_REQUEST_INFO_CONTENT = "code_request_info_content";
	
	@Override
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.epub_info;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// If inflation fails or memory runs out, the screen closes instead of crashing, and the
		// return skips reading extras and starting the load.
		try {
			super.onCreate(savedInstanceState);
			
		} catch (InflateException e) {
			e.printStackTrace();
			System.gc();
			this.finish();
			return;
		} catch (OutOfMemoryError e) {
			e.printStackTrace(); 
			System.gc();
			this.finish();
			return;
		}
		applyNavigationPadding();

		onContentHook();
		
	}
	
	/**
	 * Reads bookPath and chapterIndex from the intent; onCreate calls it before onContentHook
	 * starts the load thread.
	 */
	private void applyNavigationPadding() {
		Intent intent = getIntent();
		bookPath = intent.getStringExtra("absolutePath");
		chapterIndex = intent.getIntExtra("chapterIndex", -1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Clamps the page. With totalItems 50: 50 / MAX_VALUE + 1 = 1, so any page of 1 or more enters
	 * the branch, and 50 % MAX_VALUE != 0 gives page 1. With totalItems 0 the page becomes 0. The
	 * list reloads only when the page actually changes.
	 */
	public void setPage(int page) {
		if (page <= 0)
			page = 1;
		if (page >= totalItems / Integer.MAX_VALUE + 1) {
			if (totalItems % Integer.MAX_VALUE == 0)
				page = totalItems / Integer.MAX_VALUE;
			else
				page = totalItems / Integer.MAX_VALUE + 1;
		}
		
		if (page != currentPage){
			currentPage = page;
			updatePageInfo(currentPage);
			reloadList(false);
		}
	}
	
	void reloadList(boolean scrollIntoview) {
		adapter = new EpubChapterAdapter(this, nightMode);
		//查找开始章节所在的index位置
		int startPos = (currentPage - 1) * Integer.MAX_VALUE;
		if(currentPage > 1){
			int size = book.getChapters().size();
			int currentIndex = 0;
			for(int i = 0;i < size;i++){
				EpubChapter chapter = book.getChapters().get(i);
				if(chapter.getLevel() == 1){
					if(currentIndex == startPos){
						startPos = i;
						break;
					}
					currentIndex++;
				}
			}
		}
		// 生成该页数据
		int itemcount = 0;
		int index = -1;
		int chapterPos = startPos;
		// chapterPos is 1-based here. Decrementing i for sub-chapters means only entries of level
		// 1 or below count toward the page size.
		for (int i = 0; i < Integer.MAX_VALUE; i++) {
			chapterPos++;
			if (chapterPos > book.getChapters().size()) {
				break;
			}
			EpubChapter chapter = book.getChapters().get(chapterPos - 1);
			LogUtil.debug(chapter.getLevel());
			
			if (chapter.getLevel() > 1) {
				// 子章节不计入本页数量
				i--;
			} else {
				chapter.setDownloaded(false);
				itemcount++;
			}
			adapter.addChapter(chapter);
			
			// The selection index is relative to the page's first chapter.
			if ((chapterPos - 1) == chapterIndex) {
				index = chapterPos - 1 - startPos;
			}
		}
		
		// 追加紧随其后的子章节
		EpubChapter chapter;
		// Appends the sub-chapters that follow the page's last counted chapter. When the first
		// loop ran to the end of the list, chapterPos is already past the end, so this stops at
		// once.
		do {
			chapterPos++;
			if (chapterPos > book.getChapters().size()) {
				break;
			}
			chapter = book.getChapters().get(chapterPos - 1);
			if (chapter.getLevel() > 1) {
				adapter.addChapter(chapter);
				if ((chapterPos - 1) == chapterIndex) {
					index = chapterPos - 1 - startPos;
				}
			}
		} while (chapter.getLevel() > 1);
		
		// Counts only the top-level entries, not the sub-chapters added to the adapter.
		adapter.setItemCount(itemcount);//设置适配器展示数量
		// The returned position is used only when scrolling the selection into view.
		int pos = adapter.selectChapter(index);
		listView.setAdapter(adapter);
		if(scrollIntoview){
			listView.setSelection(pos);
			listView.requestFocus();
		}
	}

	/**
	 * Page count is ceil(totalItems / MAX_VALUE): 50 items gives 0 + 1 = 1 page, and 0 items gives
	 * 0 pages.
	 */
	final void updatePageInfo(int currentPage) {
		if (totalItems % Integer.MAX_VALUE == 0) {
			updatePageIndicator(currentPage, totalItems
					/ Integer.MAX_VALUE);
		} else {
			updatePageIndicator(currentPage, (totalItems
					/ Integer.MAX_VALUE + 1));
		}
	}
	
	@Override
	protected void initContentViews() {
		super.initContentViews();
	}

	@Override
	protected void onContentHook() {
		super.onContentHook();
		LoadEpubThread load = new LoadEpubThread(this);
		load.start();
	}

	@Override
	protected boolean interceptBack() {
		// Both back paths return the "key_end_content_list" extra (default 0) as the result code.
		setResult(getIntent().getIntExtra("key_end_content_list", 0));
		finish();
		return true;
	}
	
	@Override
	protected void onBackClicked() {
		super.onBackClicked();
		setResult(getIntent().getIntExtra("key_end_content_list", 0));
		finish();
	}
	
	@Override
	protected void onPrevPageClick(View v) {	
		super.onPrevPageClick(v);
		// Wraps around: Previous on page 1 goes to the last page. With 50 items that is page 1
		// again, so the same page reloads.
		if (currentPage > 1) {
			currentPage--;
			updatePageInfo(currentPage);
			reloadList(false);
		} else {
			currentPage = totalItems / Integer.MAX_VALUE;
			if (totalItems % Integer.MAX_VALUE != 0) {
				currentPage++;
			}
			updatePageInfo(currentPage);
			reloadList(false);
		}
	}
	
	@Override
	protected void onNextPageClick(View v) {	
		super.onNextPageClick(v);
		// With 50 items, 1 * MAX_VALUE < 50 is false, so Next wraps back to page 1.
		if (currentPage * Integer.MAX_VALUE < totalItems) {
			currentPage++;
			updatePageInfo(currentPage);
			reloadList(false);
		} else {
			currentPage = 1;
			updatePageInfo(currentPage);
			reloadList(false);
		}
	}
	
	@Override
	protected void onChapterJump(String info) {	
		super.onChapterJump(info);
		// Non-numeric text is ignored, as is the empty string.
		if (!info.equals("")) {
			try {
				setPage(Integer.parseInt(info.trim()));
			} catch (NumberFormatException e) {
				LogUtil.log(e);
			}
		}
	}
	
	@Override
	protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Maps the clicked row to a chapter index: the page's start offset plus the adapter's data
		// index for the row.
		adapter.selectChapter(pageStarts.get(currentPage - 1) + adapter.toDataIndex(position));
		adapter.notifyDataSetChanged();
		
		// Only when toggleItem returns false does the click open the chapter. The book is loaded
		// again from bookPath. If the recharge helper does not take over, the viewer opens
		// directly; otherwise ChapterBuyCallback gets the same index.
		if(!adapter.toggleItem(position)){
			EpubBook2 loader = EpubLoader.load(bookPath);
			int index = pageStarts.get(currentPage - 1) + adapter.toDataIndex(position);
			boolean b = EpubRechargeHelper.tryRechargeWithCallback(
					EpubInfoActivity.this, loader, index,
					new ChapterBuyCallback(EpubInfoActivity.this, index));
			
			if (!b) {
				openTextViewer(index, bookPath);
			}
		}
	}

	void openTextViewer(int chapterIndex, String path) {
		Intent intent = new Intent(EpubInfoActivity.this, TextViewerActivity.class);
		intent.putExtra("chapterIndex", chapterIndex);
		intent.putExtra("absolutePath", path);
		startActivity(intent);
		// Closes the list so it does not stay behind the viewer.
		finish();
	}
	
	@Override
	protected void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemLongClick(parent, view, position, id);
	}
	
	@Override
	protected void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
	}

	@Override
	protected void onContentVisible() {
		super.onContentVisible();
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	protected Bundle getContentExtras(){
		Bundle b = new Bundle();
		// Always type 1, the TYPE_MULTI value, whereas getBooknoteExtras picks the type from
		// whether a filepath extra is present.
		b.putInt("type", 1);
		b.putString("bookName", getIntent().getStringExtra("filepath"));
		b.putString("bookID", getIntent().getStringExtra("markBookId"));
		b.putString("url", getIntent().getStringExtra("key_primeval_url"));
		b.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
		b.putString("chapterName", getIntent().getStringExtra("chapterName"));
		
		return b;
	}
	
	@Override
	protected Bundle getBooknoteExtras() {
		Bundle bundle = new Bundle();
		String bookName = getIntent().getStringExtra("filepath");
		String markBookId = getIntent().getStringExtra("markBookId");
		String primevalUrl = getIntent().getStringExtra("key_primeval_url");
		int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
		String chapterName = getIntent().getStringExtra("chapterName");
		// With no filepath extra, the single-file type is used and the booknoteids extra is passed
		// as bookName.
		if (!TextUtils.isEmpty(bookName)) {
			bundle.putInt("type", EpubInfoActivity.TYPE_MULTI);
			bundle.putString("bookName", bookName);
			bundle.putString("bookID", markBookId);
			bundle.putString("url", primevalUrl);
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putString("chapterName", chapterName);
		} else {
			bundle.putInt("type", EpubInfoActivity.TYPE_SINGLE);
			bundle.putString("bookName", getIntent().getStringExtra("booknoteids"));
		}

		return bundle;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The recharge helper sees every result first. After that, a non-OK result for request
		// 6533 closes this screen.
		EpubRechargeHelper.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode != RESULT_OK) {
			switch (requestCode) {
			case 6533:
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean initTopBar() {
		// The top bar is shown only when the screen was not opened from the bookstore.
		return !fromBookstore;
	}

}
