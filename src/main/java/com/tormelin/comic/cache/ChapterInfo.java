/*
 * One chapter entry: title, path, index and, for server chapters, the raw record whose License
 * field decides the lock state. items holds the page images once loaded, and size, version and
 * status are always 0.
 */
package com.tormelin.comic.cache;

import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.n.page.PageItem;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

public class ChapterInfo implements PageItem {

	public String title;
	public String subtitle;
	public String path;
	public String summary;
	public ProtocolData.Response_117_PandaChapterInfoForBinary response;
	public List<ProtocolData.ChapterItem> items;
	public int index;

	public ChapterInfo(String title, String path, int index, ProtocolData.Response_117_PandaChapterInfoForBinary response) {
		this.title = title;
		this.path = path;
		this.index = index;
		this.response = response;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public String getNote() {
		return null;
	}

	public String getSummary() {
		return summary;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public boolean isLocked() {
		// Locked when the title is empty, or when a server record exists and its License is
		// anything other than "1". A local chapter with a null response and a title is not locked.
		return StringUtils.isEmpty(title) || (response != null && !"1".equals(response.License));
	}

	@Override
	public long getByteSize() {
		return 0;
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public int getStatus() {
		return 0;
	}

	public void setItems(List<ProtocolData.ChapterItem> items) {
		this.items = items;
	}

	public void markPurchased() {
		if (response != null) {
			response.License = "2";
		}
	}

}
