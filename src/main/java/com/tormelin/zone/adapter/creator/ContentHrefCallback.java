/*
 * Handles the result of a readbyte action lookup started by Style43ClickListener. A raw action
 * that begins with ndaction:readbyte is launched inside the activity group, using the activity
 * class chosen for that URL. Any other action is parsed for its id and restype and opened in
 * StyleActivity with a rebuilt readbyte action. A null action does nothing, and onByteRead always
 * returns false.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;
import com.tormelin.zone.style.StyleActivity;

class ContentHrefCallback implements ReadBtyeNdAction.ByteReadListener {

	final Style43ClickListener owner;
	final Context context;

	ContentHrefCallback(Style43ClickListener ref, Context context)
	{
		owner = ref;
		this.context = context;
	}

	@Override
	public boolean onByteRead(int cmd, NdAction.ActionUrl aurl) {

		if (aurl != null) {
			String code_visit_url = aurl.getRawAction();
			// Comparing indexOf with 0 tests that the URL starts with the prefix, not merely that
			// it contains it.
			if (code_visit_url.indexOf("ndaction:readbyte") == 0) {
				Bundle args = new Bundle();
				args.putString("code_visit_url", code_visit_url);

				Class activityClass = AppUtil.getActivityClassForStyle(code_visit_url);
				// The context must be an Activity, since it is cast for the group launch.
				AbstractActivityGroup.ActivityGroupHelper.launchInGroup((Activity) context, activityClass, args,
						Intent.FLAG_ACTIVITY_NEW_TASK // 设置不同的task
				);
			} else {// 跳转到样式书城
				int resType = -1;
				// The id is the text from after the last "&id=" up to the last "&", or up to ")" or
				// the end when it is the last parameter; it is empty when "&id=" is missing. For
				// "...&a=1&id=42&restype=3)" that gives "42".
				int start = code_visit_url.lastIndexOf("&id=") + 4;
				int end = code_visit_url.lastIndexOf("&");
				if (end < start) {
					end = code_visit_url.indexOf(")", start);
					if (end < 0)
						end = code_visit_url.length();
				}
				final String id = start >= 4 ? code_visit_url.substring(start, end) : "";

				// resType is the text between the first "restype=" and the first ")"; for
				// "...&id=42&restype=3)" that is 3. Any exception while finding or parsing it
				// leaves resType at -1.
				try {
					start = code_visit_url.indexOf("restype=") + 8;
					end = code_visit_url.indexOf(")");
					String tmp = code_visit_url.substring(start, end);

					resType = Integer.valueOf(tmp);
				} catch (Throwable ignored) {
				}

				// Without an id nothing is opened.
				if (!TextUtils.isEmpty(id)) {
					Bundle bundle = new Bundle();
					bundle.putString("code_visit_url", AppUtil.buildReadByteActionDefault(resType, id));
					bundle.putInt("PARAM_MODEL_CODE", 1);
					Intent intent = new Intent(context, StyleActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}

		}

		return false;
	}

}
