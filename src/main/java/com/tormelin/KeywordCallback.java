/*
 * Search panel listener for the browser activity. A submitted keyword goes into a NetWriter
 * request URL, which is kept in activity.pendingUrl and opened in ShowInfoBrowserActivity inside
 * the activity group. A state change copies the panel's title into the title view.
 */
package com.tormelin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.thirdpart.SearchPanel;

class KeywordCallback implements SearchPanel.SearchPanelListener {
	final BaseBrowserActivity activity;
	private int lastIndex;

	KeywordCallback(BaseBrowserActivity activity) {
		super();
		this.activity = activity;

		lastIndex = -1;
	}

	@Override
	public void onSearchRequested(String key) {
		NetWriter nw = new NetWriter();
		nw.append("Keyword", key);
		activity.pendingUrl = nw.url(5001);

		Bundle b = new Bundle();
		b.putString("code_visit_url", activity.pendingUrl);
		// from_book_shop is sent with the URL, and the group launcher gets
		// FLAG_ACTIVITY_BROUGHT_TO_FRONT.
		b.putBoolean("from_book_shop", true);

		AbstractActivityGroup.ActivityGroupHelper.launchInGroup(activity,
				ShowInfoBrowserActivity.class, b,
				Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
	}

	@Override
	public void onStateChanged(View searchView, int index, String title) {
		if (activity.titleView != null) {
			// When AppConstants.pendingFlag is set, the title goes through the app's Chinese
			// converter before it is shown; otherwise it is shown as given.
			activity.titleView.setText(AppConstants.pendingFlag ? ApplicationInit.chineseConverter
					.convert(title) : title);
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
	}
}
