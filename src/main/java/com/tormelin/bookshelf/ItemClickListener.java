/*
 * Handles a tap on a shelf item. In search mode the position is reduced by one before indexing
 * visibleItems. Taps on items whose file name is downloading are ignored. In edit mode a tap
 * toggles the item in the delete set. Otherwise the position goes into pageCount and the cover
 * view and download count go to activity.onItemClick.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final BookShelfActivity activity;

	ItemClickListener(BookShelfActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (activity.isSearchMode) {
			position--;
		}
		// 跳过正在下载的书籍
		if (activity.isDownloading(activity.visibleItems.get(position).toFile()
				.getName())) {
			return;
		}
		// 如果处于多选删除模式，则响应点击事件
		if (activity.isEditMode) {
			BookshelfDb.BookItem entity = activity.visibleItems.get(position);
			// 如果点击的条目已经加入删除列表则移除，否则增加到删除列表中去
			if (!activity.getDelItems().remove(entity)) {
				activity.getDelItems().add(entity);
			}
			activity.syncDelItems();
			activity.updateSearchResultHeader();
			return;
		} else {
			activity.pageCount = position;
			BookShelfAdapter.ItemViewHolder viewHolder = (BookShelfAdapter.ItemViewHolder) view.getTag();
			BookShelfImageView imageView = viewHolder.cover;
			// A null downloadingItems list counts as zero downloads.
			int downloadCount = activity.downloadingItems == null ? 0 : activity.downloadingItems.size();
			activity.onItemClick(imageView, downloadCount);
		}
	}

}
