/*
 * Loads the chapter at activity.chapterIndex on a worker thread and reports the outcome to
 * activity.mainHandler as a message code. It tries the reader cache first and falls back to
 * activity.loadChapter. A cache hit copies the site id, zone type and source URL into the activity
 * and posts message 1 with the file path. A miss queues a delayed loading message 4 on uiHandler,
 * which loadChapter removes once the load returns. Failed or purchase-gated results step
 * chapterIndex back by one and refresh the title. Purchase results open either the full-book
 * dialog or the per-chapter buy dialog.
 */
package com.tormelin.bookread.text;

import android.database.Cursor;
import android.os.Message;

import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.purchase.BuyItemInfo;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.zone.style.ZoneConfig;

import java.io.File;

class CachedChapterLoader extends Thread {

	final TextViewerActivity activity;
	/**
	 * autoBuy, index and dualPage are only copied into each ReadRewardState sent out and into the
	 * reload after a purchase.
	 */
	final int index;
	final boolean dualPage;
	final boolean preload;
	final boolean autoBuy;
	
	final boolean showLoading;
	
	CachedChapterLoader(final TextViewerActivity activity, final boolean autoBuy, final int index, final boolean dualPage, boolean showLoading, final boolean preload) {
		super();
		
		this.activity = activity;
		this.autoBuy = autoBuy;
		this.index = index;
		this.dualPage = dualPage;
		this.showLoading = showLoading;
		this.preload = preload;
	}
	

	
	@Override
	public void run() {
		try {
			Cursor cursor = DatabaseManager.getReaderCache().queryChapter(activity.bookId, activity.chapterIndex);
			// do/while(false) lets break fall through to the network path when the row is missing
			// or its file no longer exists.
			do {
				if(cursor != null) {
					int count = cursor.getCount();
					if(count > 0) {
						cursor.moveToFirst();
						String path = cursor.getString(0);
						File cachedFile = new File(path);
						if(!cachedFile.exists()) {
							break;
						}
						activity.siteId = cursor.getString(10);
						activity.zoneType = cursor.getInt(12);
						activity.primevalUrl = cursor.getString(14);
						ReadRewardState chapterRequest = new ReadRewardState();
						chapterRequest.markSuccess();
						chapterRequest.setName(path);
						chapterRequest.setEnabled(autoBuy);
						chapterRequest.setCount(index);
						chapterRequest.setMarked(dualPage);
						activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(1, chapterRequest));
						if(cursor != null) {
							cursor.close();
						}
						return;
					}
				}
			} while(false);
			if(cursor != null) {
				cursor.close();
			}
			//没有缓存的章节 延迟发送loading消息
			if(activity.textDraw != null && activity.textDraw.getTurnMode() != TextDraw.modeSimulation) {
				// The loading message is delayed 500 ms and is skipped in simulation turn mode.
				// loadChapter removes message 4 afterwards, so a load that returns sooner never
				// shows it.
				activity.uiHandler.sendMessageDelayed(Message.obtain(activity.uiHandler, 4, Integer.valueOf(1)) , 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadChapter(false);
	}
	
	private void loadChapter(boolean full) {
		BuyItemInfo response = null;
		if(full) {
			ReadRewardState chapterRequest = new ReadRewardState();
			chapterRequest.markSuccess();
			chapterRequest.setEnabled(autoBuy);
			chapterRequest.setCount(index);
			chapterRequest.setMarked(dualPage);
			response = activity.loadChapter(0, true, showLoading, false, activity.isTextDrawReady(), preload, activity.mainHandler, chapterRequest);
		} else {
			response = activity.loadChapter(0, true, showLoading, false, activity.isTextDrawReady(), preload, null, null);
			activity.hideWaiting();
		}
		if(activity.uiHandler != null) {
			activity.uiHandler.removeMessages(4);
		}
		if(activity.novelZone != null) {
			try {
				// When chapterIndex lies beyond the chapters novelZone knows, the next block is
				// fetched. For example, chapterIndex 250 gives pageIndex 250/100+1 = 3.
				if(activity.chapterIndex > (activity.novelZone.getPageCount()-1)) {
					//尝试加载下一页章节数据
					int pageIndex = (activity.chapterIndex/100) + 1;
					activity.novelZone.loadChapters(pageIndex, 1);
					// If the fetch still leaves the index out of range, the index steps back, the
					// pages are redrawn and message 5 is posted instead of any load result.
					if(activity.chapterIndex > (activity.novelZone.getPageCount()-1)) {
						//仍然超出范围，回退章节索引
						--activity.chapterIndex;
						if (activity.textDraw!=null)
							activity.textDraw.redrawPages();
						activity.updateChapterTitle();
						activity.mainHandler.sendEmptyMessage(5);
						return;
					}
					// The reload passes preload true and replaces the first response, so the
					// switch below sees only the second result.
					if(full) {
						ReadRewardState chapterRequest = new ReadRewardState();
						chapterRequest.markSuccess();
						chapterRequest.setEnabled(autoBuy);
						chapterRequest.setCount(index);
						chapterRequest.setMarked(dualPage);
						response = activity.loadChapter(0, true, showLoading, false, activity.isTextDrawReady(), true, activity.mainHandler, chapterRequest);
					} else {
						response = activity.loadChapter(0, true, showLoading, false, activity.isTextDrawReady(), true, null, null);
					}
				}
			} catch (NullPointerException e) {
				// A NullPointerException here steps the index back without posting anything to
				// mainHandler.
				e.printStackTrace();
				--activity.chapterIndex;
				activity.updateChapterTitle();
				return;
			}
		}
		if(response==null){
			--activity.chapterIndex;
			activity.updateChapterTitle();
			activity.mainHandler.sendEmptyMessage(3);
			return;
		}
		switch (response.getResultCode()) {
		case 1:
			// A book info with chapter count 3 opens the full-book purchase dialog on the UI
			// thread. Otherwise the zone defaults are fetched, and WmlDialogPuller shows the
			// chapter buy dialog when they arrive.
			if (response.getBookInfo() != null && response.getBookInfo().getChapterCount() == 3) {
				activity.runOnUiThread(new FullBookBuyTask(this, response));
			} else {
				ZoneConfig.loadZoneDefault(activity.dataRequester, false, new WmlDialogPuller(this, response));
			}
			--activity.chapterIndex;
			activity.updateChapterTitle();
			break;
		case 2:
		case 3:
		case 4:
		case 15:
			//加载失败
			--activity.chapterIndex;
			activity.updateChapterTitle();
			activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(2, response));
			break;
		case 6:
			//loading
			activity.primevalUrl = response.getDescription();
			if(response.getProgress()<=0){
				ReadRewardState chapterRequest = new ReadRewardState();
				chapterRequest.markSuccess();
				chapterRequest.setName(response.getBookTitle());
				chapterRequest.setEnabled(autoBuy);
				chapterRequest.setCount(index);
				chapterRequest.setMarked(dualPage);
				activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(1, chapterRequest));
				break;
			}
			ReadRewardState chapterRequest = new ReadRewardState();
			chapterRequest.markSuccess();
			chapterRequest.setListener(response);
			chapterRequest.setEnabled(autoBuy);
			chapterRequest.setCount(index);
			chapterRequest.setMarked(dualPage);
			activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(8, chapterRequest));
			break;
		case 14:
			--activity.chapterIndex;
			activity.updateChapterTitle();
			activity.mainHandler.sendEmptyMessage(6);
			break;
		// Result 13 steps the index back and posts message 4 with book id "1", where
		// LocalChapterLoadThread sends "-1" for the same code.
		case 13: {
			if (response.getResultCode() == 13) {
				--activity.chapterIndex;
				activity.updateChapterTitle();
			}
			ReadRewardState request = new ReadRewardState();
			request.markSuccess();
			request.setEnabled(autoBuy);
			request.setCount(index);
			request.setMarked(dualPage);
			request.setBookId("1");
			activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(4, request)); //id不是-1
			break;
		}
		default:
			--activity.chapterIndex;
			activity.updateChapterTitle();
			//加载失败
			activity.mainHandler.sendEmptyMessage(3);
			break;
		}
	}

}
