/*
 * Describes one table-of-contents entry: its display name, target href, tree level, position and
 * selection or download flags. The href is stored without its fragment, and existsOnDisk checks
 * the separately set file path.
 */
package com.tormelin.bookread.epub;

import java.io.File;

public class EpubChapter {
	private String name;
	private String href;
	private String filePath;
	private int index;
	/**
	 * Defaults to 0; EpubInfoActivity counts level 1 as a top-level entry and treats anything
	 * above 1 as a sub-chapter.
	 */
	private int level = 0;
	private boolean selected = false;
	private boolean downloaded = false;
	
	EpubChapter() {

	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean isSelected() {
		return this.selected;
	}
	
	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
	
	public boolean isDownloaded() {
		return downloaded;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getHref() {
		return href;
	}
	
	/**
	 * Example: "Item_5.htm#PVID358988" has its last '.' at 6 and '#' at 10, giving "Item_5.htm".
	 * The '#' search starts at the last dot, so "a#b.htm" stays whole, and an href with no dot is
	 * kept unchanged even if it has a '#'. A null href throws NullPointerException.
	 */
	public void setHref(String href) {
		//Item_5.htm#PVID358988 ->Item_5.htm
		//Basiccontent.htm#1124
		int pos = href.lastIndexOf('.');
		if (pos != -1) {
			int pos2 = href.indexOf("#", pos);
			
			if (pos2 != -1) {
				this.href = href.substring(0, pos2);
			} else {
				this.href = href;
			}
		} else {
			this.href = href;
		}
	}
	
	public int getLevel() {
		return level;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * filePath must be set first, because new File(null) throws NullPointerException.
	 */
	public boolean existsOnDisk() {
		return new File(this.filePath).exists();
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
