/*
 * A TextCache entry, built from a name and position, that also holds a ChapterEntry made from the
 * source, chapter path and index; setSource replaces that entry's extra value.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.changdulib.io.TextCache;

public class ChapterItem extends TextCache implements LineProvider {
	
	ChapterEntry source; 
	public ChapterItem(String name,long position,String chapterPath,String source,int index) {
		super(name,position);
		this.source = new ChapterEntry(source,chapterPath,index);
	}

	@Override
	public ChapterEntry getChapterEntry() {
		return this.source;
	}

	public void setSource(String string) {
		this.source.setExtra(string);
	}
	
}
