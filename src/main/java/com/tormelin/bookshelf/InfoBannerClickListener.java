/*
 * Click handler for a menu banner. It dismisses the menu, opens ShowInfoBrowserActivity on the
 * signed lazyerUrl with slide-to-exit and refresh disabled, and records an analytics event. It
 * then clears the lazy-book flag, refreshes the shelf when the menu's context is a
 * BookShelfActivity, and sets the clicked view's red_layer visibility from AppUtil.isLazyBook().
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.tormelin.Analytics;
import com.tormelin.AppConstants;
import com.tormelin.R;
import com.tormelin.common.UrlHelper;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;

class InfoBannerClickListener implements OnClickListener {

	final BookShelfMenu.MenuBinder dialog;

	InfoBannerClickListener(BookShelfMenu.MenuBinder dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// A click that fails AppUtil.hasDelegateFlags for this view with 2000 is ignored before
		// anything happens.
		if (!AppUtil.hasDelegateFlags(v.hashCode(), 2000)) {
			return;
		}
		dialog.menu.dismiss();
		Intent intent;
		intent = new Intent(dialog.menu.context, ShowInfoBrowserActivity.class);
		intent.putExtra("slide_to_exit", false);
		intent.putExtra("layout_to_refresh_enable", false);

		String lazyUrl = UrlHelper.signUrl(AppConstants.lazyerUrl);
		intent.putExtra("code_visit_url", lazyUrl);
		Analytics.trackEventValue(dialog.menu.context, "10045", "书架_懒人找书");
		dialog.menu.context.startActivity(intent);
		AppUtil.setLazyBook(false);

		if (dialog.menu.context instanceof BookShelfActivity) {
			BookShelfActivity bookShelfActivity = (BookShelfActivity) dialog.menu.context;
			bookShelfActivity.refreshBookshelf(true);
		}
		v.findViewById(R.id.red_layer).setVisibility(AppUtil.isLazyBook() ? View.VISIBLE : View.GONE);
	}
}
