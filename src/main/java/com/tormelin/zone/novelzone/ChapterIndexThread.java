/*
 * Runs the activity's handleChapterClick for one chapter index on a new thread, not on the
 * caller's.
 */
package com.tormelin.zone.novelzone;

class ChapterIndexThread extends Thread{
    final ROChapterActivity activity;
    final int index;

    ChapterIndexThread(ROChapterActivity activity,int index){
    	this.activity = activity;
    	this.index = index;
	}

	@Override
	public void run() {
		activity.handleChapterClick(index);
	}
}
