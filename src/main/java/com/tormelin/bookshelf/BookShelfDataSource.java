package com.tormelin.bookshelf;

import com.tormelin.download.DownloadData;

import java.util.List;
import java.util.Map;

public interface BookShelfDataSource {
	/**
	 * 获取书架条目列表
	 * @return 当前书架
	 */
	public List<BookshelfDb.BookItem> getBookshelfItems();
	
	/**
	 * 判断书架是否处于编辑状态
	 * @return 是否处于编辑状态
	 */
	public boolean isEditing();
	
	/**
	 * 为每个条目返回对应的下载数据
	 * @param item 条目
	 * @return 下载数据
	 */
	public DownloadData getDownLoadData(BookshelfDb.BookItem item);
	/**
	 * Map keyed by string with integer values for new updates.
	 */
	public Map<String, Integer> getNewUpdateMap();
	/**
	 * Grid metrics used for the shelf layout.
	 */
	public BookShelfActivity.ShelfGridMetrics get_tmpDisplayInfo();
}
