/*
 * Wraps a list of IdData site rules; the getter returns the stored list itself, which may be null.
 */
package com.tormelin.webbook.pojo;

import java.util.List;

/**
 * 各站点的章节内容抓取规则
 */
public class SiteData {
	private List<IdData> sitedatas;

	public List<IdData> getSitedatas() {
		return sitedatas;
	}

	public void setSitedatas(List<IdData> sitedatas) {
		this.sitedatas = sitedatas;
	}
}
