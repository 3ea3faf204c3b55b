/*
 * A long press outside search and edit mode starts multi-select. The pressed item joins the delete
 * set, edit mode turns on, the header settles, a footer load is triggered, and the parent
 * activity's drawer is disabled. The selection, buttons, bottom bar, pull state and result header
 * are then refreshed. It always returns true, consuming the long press.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.home.Changdu;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final BookShelfActivity activity;

	ItemLongClickListener(BookShelfActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 如果不是多选删除模式，则长按启用
		if (!activity.isSearchMode) {
			if (!activity.isEditMode) {
				// 长按进入多选删除模式
				activity.getDelItems().add(activity.visibleItems.get(position));
				activity.setEditMode(true);
				activity.listLayout.refreshHeaderComplete();
				activity.listLayout.triggerFooterLoad();
				// 禁用抽屉
				Changdu context = (Changdu) activity.getParent();
				context.setDrawerEnabled(false);

				activity.syncDelItems();

				activity.updateButtons();
				activity.updateBottomBar();

				activity.refreshPull();
				activity.updateSearchResultHeader();
			}
		}
		return true;
	}
}
