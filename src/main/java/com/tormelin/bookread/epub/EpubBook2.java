/*
 * Defines a loaded EPUB book. It loads from a file path and reports readiness, chapter count,
 * locking and hierarchy through parent index and child count. It also returns chapters and book
 * info, checks contained files, tracks the current chapter and clears cached data.
 */
package com.tormelin.bookread.epub;

public abstract interface EpubBook2 {
	public abstract boolean loadFile(String filePath);
	public abstract boolean isChapterLocked(int iChapter);
	public abstract boolean isReady();
	public abstract int getChapterCount();
	public abstract EpubChapter getChapter(int index);
	public abstract boolean containsFile(String filename);
	public abstract EpubBook getBookInfo();
	public abstract int getParentIndex(int chapter);
	public abstract String getFilePath();
	public abstract int getChildCount(int chapter);
	public abstract void clearCache();
	public abstract void setCurrentChapter(int iChapter);
}
