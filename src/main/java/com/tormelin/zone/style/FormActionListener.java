package com.tormelin.zone.style;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.style.view.SuperStyleView;

class FormActionListener implements SuperStyleView.StyleClickListener {

	final StyleActivity activity;

	FormActionListener(StyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStyleClick(NdDataConst.FormStyle type, String url, View view,
			Bundle bundle) {
		// Null or empty URLs are ignored, and the style type and view play no part in routing.
		if (!TextUtils.isEmpty(url)) {
			activity.openUrl(url, bundle);
		}
	}
}
