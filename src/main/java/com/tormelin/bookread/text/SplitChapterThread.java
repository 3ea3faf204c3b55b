/*
 * Worker thread that indexes the chapters of a text file, stores them through the service's
 * chapterDao and reports progress to the service. When the split file is missing, it first
 * extracts a zip entry to cache. It then runs a ChapterIndexer, publishing it in
 * SmartSplitChapter.activeCallback so the control stub can cancel it. Stop checks read the static
 * cancelled flag and service.running, both set from the control stub. Chapter rows are written in
 * one DAO transaction, marked successful only when the run was not stopped.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.io.BufferedLineFile;
import com.tormelin.changdulib.chapter.ChapterIndexer;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;

import java.io.File;
import java.util.ArrayList;

class SplitChapterThread extends Thread{

	final SmartSplitChapter service;

	SplitChapterThread(SmartSplitChapter service){
		this.service = service;
	}
	
	public void run(){
		try {
			// Cleared at the start of each run; the control stub's start sets it only to cancel
			// the previous indexer.
			SmartSplitChapter.cancelled = false;
			if (!TextUtils.isEmpty(service.absolutePath) && 
					!StringUtils.isEmpty(service.splitFilePath) &&
					!new File(service.splitFilePath).exists()){
				if (service.absolutePath.toLowerCase().endsWith(".zip")) {
					ZipCompressFile cf = new ZipCompressFile(service.absolutePath);
					try {
						cf.extractEntryByNameToCache(service.chapterName, service.chapterName);
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
			
			if (StringUtils.isEmpty(service.splitFilePath)) {
				return;
			}
			
			service.worker = new BufferedLineFile(service.splitFilePath, "r");
			// Read before indexing and passed to updateChapterSplitState at the end.
			int orgState = service.getChapterState();
			
			SmartSplitChapter.activeCallback = new ChapterIndexer(service.worker, service.code);
            SmartSplitChapter.activeCallback.setHandler(service.callbackHandler);
            ArrayList<ChapterIndexer.ChapterEntry> chapters = SmartSplitChapter.activeCallback.getChapters();
            
            // A null chapter list counts as stopped; an empty list writes nothing but does not
            // count as stopped.
            boolean cancelled = SmartSplitChapter.cancelled || service.running || chapters == null;
            if(!cancelled && chapters != null && chapters.size()>0){
            	try {
            		service.chapterDao.beginTransaction();
		            service.chapterDao.clear(service.absolutePath);
		            
		            final int totalSize = chapters.size();
		            for (int i = 0; i < totalSize && !cancelled; i++) {
		            	long offset = chapters.get(i).offset;
		            	// percent is the chapter's position in the file: offset 250000 in a
		            	// 1000000-byte file gives 25. Loop progress spans 78 to 96: with 50
		            	// chapters, i = 25 reports 78 + 25/50*18 = 87.
		            	int percent = (int)((double) offset / service.worker.getFileLength() * 100d); 
		            	service.chapterDao.insertChapter(service.absolutePath, chapters.get(i).title, chapters.get(i).offset, 0, service.chapterName, percent);
		                
		            	cancelled = SmartSplitChapter.cancelled || service.running;
		            	service.updateProgress((int) (78 + (float) i / totalSize * 18f)); // 占78%~96%

					}
		            
		            service.updateProgress(96);
		            
		            if (!cancelled) {
						service.chapterDao.setTransactionSuccessful();
					}
                } catch (Exception e) {
                	Logger.error(e);
                }
                finally{
                	service.chapterDao.endTransaction();
                }
            }
            
            SmartSplitChapter.activeCallback = null;
            if (!SmartSplitChapter.cancelled && !service.running) {
            	service.updateProgress(98);
			}
            
            service.updateChapterSplitState(cancelled, orgState);
            
		} catch (Exception e) {
			// Any exception or OutOfMemoryError ends the run here and skips the final progress and
			// completion reports.
			Logger.error(e);
			return;
		}catch (OutOfMemoryError e) {
			System.gc();
			return;
		}

		if (SmartSplitChapter.cancelled) {
			service.requestProgressUpdate();
		} else if (!service.running) {
			service.updateProgress(100);
			service.notifyComplete();
		}
	}
}
