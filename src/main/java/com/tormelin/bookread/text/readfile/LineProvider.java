/*
 * Gives the ChapterEntry that a line source belongs to.
 */
package com.tormelin.bookread.text.readfile;

public interface LineProvider {

	public ChapterEntry getChapterEntry();

}
