/*
 * Click listener that opens the bookmark detail activity's options menu, which that activity fills
 * from its page.
 */
package com.tormelin.favorite;

import android.view.View;

/**
 * 打开菜单的监听器
 */
class OpenMenuClickListener implements View.OnClickListener {
	
	final BookMarkDetailActivity activity;
	
	OpenMenuClickListener(BookMarkDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openOptionsMenu();
	}
	
}
