/*
 * Reacts to messages on the thread that created it and updates a WebBookChapterActivity whose
 * fields it reads and writes directly. Message 1 stores a book name. MSG_CHAPTER_LIST asks the
 * activity to build its chapter list. MSG_CHAPTER_LOADED carries a DbWebChapter whose price value
 * drives the right button, and whose file path is written into the chapters array and into every
 * page group, after which the chapter adapter is refreshed.
 */
package com.tormelin.webbook;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.batchbuy.BatchBuyHelper;
import com.tormelin.zone.novelzone.ChapterInfo;

import java.util.Iterator;

class ChapterPriceHandler extends Handler {

	final WebBookChapterActivity activity;
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the calling thread, so messages
	 * are handled on whichever thread builds this object.
	 */
	ChapterPriceHandler(WebBookChapterActivity activity) {
        super();
        this.activity = activity;
    }
	
    @Override
    public void handleMessage(Message msg) {
    	// Message 1 carries the book name as a String and is handled before the other codes.
    	if (msg.what == 1) {
        	activity.bookName = (String) msg.obj;
        	return;
        }

        if (msg.what == WebBookChapterActivity.MSG_CHAPTER_LIST) {
            activity.setupChapterList();
        } else if (msg.what == WebBookChapterActivity.MSG_CHAPTER_LOADED) {
            try{
                if (msg.obj instanceof DbWebChapter) {
                    DbWebChapter chapPrice = (DbWebChapter) msg.obj;

                    // Updates for another book or site are ignored. The message's bookId and
                    // siteId must be non-null, or equalsIgnoreCase throws and the outer catch
                    // swallows the whole update.
                    if (chapPrice != null && chapPrice.webChp != null &&
                            chapPrice.bookId.equalsIgnoreCase(activity.bookId) &&
                            chapPrice.siteId.equalsIgnoreCase(activity.siteId)) {

                        // getPrice is shown as a percentage: only values 1 to 99 show the button,
                        // so 42 shows the formatted progress text and the drawable for 42, while 0
                        // or 100 and above hide it.
                        int nPrice = chapPrice.webChp.getPrice();
                        if (nPrice > 0 && nPrice < 100) {
                            if (activity.rightButton != null) {
								activity.rightButton.setVisibility(View.VISIBLE);
								activity.rightButton.setText(formatProgress(nPrice));
								activity.rightButton.setBackgroundResource(BatchBuyHelper.getProgressDrawable(nPrice));
                            }
                        } else {
                            if (activity.rightButton != null) {
                                activity.rightButton.setVisibility(View.GONE);
                            }
                        }

                        // The series number indexes chapters directly; a negative number throws
                        // and is caught below.
                        int nChapId = chapPrice.webChp.getSeri_number();
                        if (activity.chapters!= null
                                && nChapId < activity.chapters.length) {
                            activity.chapters[nChapId].setLocalPath(chapPrice.filePath);
                        }

                        if (activity.pageGroups!= null && activity.pageGroups.size() > 0) {
                            // currentPage is 1-based, so page 1 maps to group index 0.
                            activity.pageChapters = activity.pageGroups.get(activity.currentPage- 1);
                            if (activity.pageChapters!= null) {
                                for (ChapterInfo data : activity.pageChapters) {
                                    // Keys that do not parse stay 0 and so match only a chapter
                                    // whose id is 0.
                                    long chapKey = 0;
                                    try{
                                        chapKey = Long.parseLong(data.getChapterKey());
                                    }catch(Exception e){e.printStackTrace();}
                                    if (chapKey == chapPrice.webChp.getId()) {
                                        data.setLocalPath(chapPrice.filePath);
                                    }
                                }
                            }
                            // The adapter is refreshed from the current page before the loop below
                            // updates every group, including that page again.
                            activity.chapterAdapter.setChapters(activity.pageChapters, activity.targetIndex);
                            activity.chapterAdapter.notifyDataSetChanged();

                            Iterator<ChapterInfo[]> iter = activity.pageGroups.iterator();
                            while(iter.hasNext()){
                                ChapterInfo[] data = iter.next();
                                for(ChapterInfo chap : data){
                                    long chapKey = 0;
                                    try{
                                        chapKey = Long.parseLong(chap.getChapterKey());
                                    }catch(Exception e){e.printStackTrace();}
                                    if (chapKey == chapPrice.webChp.getId()) {
                                        chap.setLocalPath(chapPrice.filePath);
                                    }
                                }
                            }
                        }
                    }
                }
            }catch(Exception e){e.printStackTrace();}
		}
	}
    
    /**
     * Clamps the value into 0 to 100 before formatting, so -5 becomes 0 and 130 becomes 100.
     */
    private String formatProgress(int nPrg){

    	if(nPrg < 0)
			nPrg = 0;
		
		if(nPrg > 100)
			nPrg = 100;
		
		return ApplicationInit.appContext.getString(R.string.batch_download_progress, nPrg);
    }
}
