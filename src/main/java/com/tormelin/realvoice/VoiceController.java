/*
 * Base class for the controllers that VoiceBookCategoryActivity drives, typed by the VoiceItem
 * subclass each one handles. Subclasses load pages, play, download, and follow the activity's
 * lifecycle.
 */
package com.tormelin.realvoice;

import android.content.Intent;

public abstract class VoiceController<T extends VoiceItem> {
	
	protected String bookId;
	protected String chapterId;
	protected String source;
	protected String title;
	
	/**
	 * By default, selecting a chapter only calls reset; a subclass that overrides this decides
	 * whether to keep that call.
	 */
	public void onChapterSelected(T voiceData) {
		reset();
	}
	
	public abstract void handleIntent(Intent intent);
	
	public abstract void play(T voiceData);
	
	public abstract void resume();
	
	public abstract void pause();
	
	public abstract void destroy();
	
	public abstract void download(T voiceData);
	
	public abstract void playOrConfirm(T voiceData, boolean isPlay);
	
	public abstract void loadPage(int pageIndex, int pageSize);

	public abstract void reset();
}
