/*
 * Reacts to a tab switch in the comment caption row. It reads the item and the holder that
 * bindView stored as tags on the tab group, and maps the tab position to its child position. It
 * records that position in form.index, asks the owner to load that child's comments, and refreshes
 * the list only when the selection really changed.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.R;
import com.tormelin.common.view.TabGroup;
import com.tormelin.zone.adapter.FormChildItem;

class CaptionTabChangeListener extends TabGroup.OnTabChangeListener {
	final CommentCaptionCreator owner;

	CaptionTabChangeListener(CommentCaptionCreator owner) {
		this.owner = owner;
	}
	@Override
	public void onPrepare(int tabIndex) {
		// 动画开始之前要做的动作
	}

	@Override
	public void onTabChanged(TabGroup tabGroup, int tabIndex) {
		FormChildItem pData = (FormChildItem) tabGroup
				.getTag(R.id.style_form_data);
		CommentCaptionCreator.CaptionHolder captionHolder = (CommentCaptionCreator.CaptionHolder) tabGroup.getTag(R.id.style_view_holder);
		if (null != pData) {// 初始化的时候这个是不可能为null的,先判断一下
			boolean needRefresh = false;
			// form.index holds the tab's child position, not the tab's own position.
			int childIndex = captionHolder.tabChildren.get(tabIndex);
			if (pData.form.index != childIndex) {
				pData.form.index = childIndex;
				needRefresh = true;
			}
			// This runs even when the selection is unchanged; loadComment returns at once if that
			// child's subForm is already loaded.
			owner.loadComment(pData, childIndex, captionHolder);
			if (needRefresh) {
				pData.callback.onTrigger();// 会根据index重新获取数据的,这里只需要刷新列表即可
			}
		}
	}
}
