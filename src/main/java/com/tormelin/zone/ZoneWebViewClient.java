/*
 * Only passes the hosting activity to SuperWebViewClient; all page handling is inherited.
 */
package com.tormelin.zone;

import com.tormelin.BaseActivity;
import com.tormelin.common.view.SuperWebViewClient;

/**
 * 书城网页的WebViewClient：页面中的ndaction链接交给NdActionRouter处理
 */
public class ZoneWebViewClient extends SuperWebViewClient {

	public ZoneWebViewClient(BaseActivity baseActivity) {
		super(baseActivity);
	}
}
