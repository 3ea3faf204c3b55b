/*
 * Builds and starts the download task that matches a mode, reading book, catalog, URLs, chapters
 * and reader settings straight from the activity. Mode 0 starts a BatchDownloadTask itself. Mode 2
 * builds a ChapterDownloadTask, and every other mode builds a QtChapterDownloadTask; both are
 * handed to startChapterLoader. Any exception while building or starting a task is logged, and
 * that load goes no further.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.zone.batchbuy.BatchDownloadTask;
import com.tormelin.zone.batchbuy.ChapterDownloadTask;
import com.tormelin.zone.batchbuy.QtChapterDownloadTask;

class ChapterLoadTask implements Runnable{
	final ChapterLoadCallback callback;
	/**
	 * Picks the branch in run: 0, 2 or anything else.
	 */
	final int mode;
	/**
	 * May be null; the Qt branch then takes its position and chapter list from the activity.
	 */
	final ROChapterActivity.ChapterLoadArgs options;
	final String chapterId;
	
	ChapterLoadTask(ChapterLoadCallback callback,int mode,ROChapterActivity.ChapterLoadArgs options,String chapterId){	
		this.callback = callback;
		this.mode = mode;
		this.options = options;
		this.chapterId = chapterId;
	}

	@Override
    public void run() {
        try {
            // Batch mode wires ndListener, while the other two branches use ndOnlineListener.
            if (mode == 0) {
                BatchDownloadTask task = new BatchDownloadTask(
                        callback.activity.bookId, callback.activity.catalogId);
                task.setActivity(callback.activity);
                task.setIds(callback.activity.chaptersUrl, callback.activity.chapterId, callback.activity.onlineUrl);
                task.setListener(callback.activity.ndListener);
                task.setChapters(callback.activity.backupChapters, callback.activity.pageOffset);
                task.start();
            } else if(mode == 2){
            	ChapterDownloadTask task = new ChapterDownloadTask(
                        callback.activity.bookId, callback.activity.catalogId);
                task.setActivity(callback.activity);
                task.setIds(callback.activity.chaptersUrl, callback.activity.chapterId, callback.activity.onlineUrl);
                // The page count falls back to 0 when readerConfig is null.
                task.setParams(callback.activity.chapterIndex,
                        callback.activity.chapterNumber,callback.activity.rangeFlag, 
                        null == callback.activity.readerConfig ? 0 : callback.activity.readerConfig.getPageCount());
                task.index = mode;
                task.setListener(callback.activity.ndOnlineListener);
                task.setChapters(callback.activity.backupChapters, callback.activity.pageOffset);
                callback.activity.startChapterLoader(task, mode);
            } else {
                ROChapterActivity.ChapterLoadArgs args = options;
                
                // On a TROChapterActivity with no args, a load at chapterIndex 0 with
                // chapterNumber 1 gets args built in place. The start of the book is then handled
                // like an explicit request; other positions keep args null.
                if(callback.activity instanceof TROChapterActivity && args == null){
                	boolean is_start = (callback.activity.chapterIndex == 0 
                	&& callback.activity.chapterNumber == 1);
                	if(is_start){
                		args = new ROChapterActivity.ChapterLoadArgs(1,0,true);
                	}
                }

                QtChapterDownloadTask task = new QtChapterDownloadTask(
                        callback.activity.bookId, callback.activity.catalogId);
                task.setActivity(callback.activity);
                // The task is paused only when args exist and have autoDownload set; null args
                // leave it unpaused.
                task.setPaused(args != null && args.autoDownload);
                task.setCheckUrl(chapterId);
                task.setIds(callback.activity.chaptersUrl, callback.activity.chapterId, callback.activity.onlineUrl);
                // With null args, position and chapters come from chapterIndex, chapterNumber,
                // backupChapters and pageOffset. Otherwise they come from args.index,
                // args.chapter, pendingChapters and the reader's default index.
                task.setParams(null == args ? callback.activity.chapterIndex
                    : args.index,
                 null == args ? callback.activity.chapterNumber : args.chapter,callback.activity.rangeFlag,
                 null == callback.activity.readerConfig ? 0 : callback.activity.readerConfig.getPageCount());
                task.index = mode;
                task.setListener(callback.activity.ndOnlineListener);
                task.setChapters(
                	null == args ? callback.activity.backupChapters
                        : callback.activity.pendingChapters,
                    null == args ? callback.activity.pageOffset
                        : callback.activity.readerConfig
                            .getDefaultIndex());
                callback.activity.startChapterLoader(task, mode);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
