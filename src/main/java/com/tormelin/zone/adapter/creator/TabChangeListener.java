/*
 * On a tab change, stores the new focus index in the StyleItem tagged on the tab group and fires
 * that item's callback so the list can redraw. Picking the index that is already focused, or a
 * group with no tag, does nothing.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.common.view.AbstractTabGroup;
import com.tormelin.zone.adapter.StyleItem;

class TabChangeListener extends AbstractTabGroup.OnTabChangeListener {

	final TopBarTabCreator owner;

	TabChangeListener(TopBarTabCreator ref)
	{
		owner = ref;
	}

	@Override
	public void onTabChanged(AbstractTabGroup tabGroup, int focusIndex) {
		StyleItem item = (StyleItem) tabGroup.getTag();
		if (item != null && item.styleItem.focusIndex != focusIndex) {
			item.styleItem.focusIndex = focusIndex;
			if (item.callback != null) {
				item.callback.onTrigger();
			}
		}
	}
}
