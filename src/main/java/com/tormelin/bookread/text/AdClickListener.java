/*
 * Handles clicks on ad views by reading the ad record stored as the clicked view's tag and opening
 * its jump URL in the reader activity.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

class AdClickListener implements View.OnClickListener {

	final TextViewerActivity activity;

	AdClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() != null
				&& v.getTag() instanceof ProtocolData.Response_40026_AdInfo) {
			ProtocolData.Response_40026_AdInfo item = (ProtocolData.Response_40026_AdInfo) v
					.getTag();
			// A null or empty jump URL makes the click do nothing.
			if (!TextUtils.isEmpty(item.jumpUrl)) {
				activity.openUrl(item.jumpUrl);
			}

		}
	}

}
