/*
 * Opens the URL in the tapped view's tag in ShowInfoBrowserActivity, passed as the code_visit_url
 * extra. IntroduceItemCreator puts the item's href in the link view's tag.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;

class UrlClickListener implements View.OnClickListener {
	final IntroduceItemCreator owner;
	final Context context;

	UrlClickListener(IntroduceItemCreator owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (!AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {
			return;
		}
		String Url = (String) v.getTag();
		// A null or empty tag starts nothing, so the tap has no effect.
		if (!StringUtils.isEmpty(Url)) {
			Intent intent = new Intent(context, ShowInfoBrowserActivity.class);
			intent.putExtra("code_visit_url", Url);
			context.startActivity(intent);
		}
	}
}
