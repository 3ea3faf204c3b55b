/*
 * Mutable holder that ties a view to its form style, item, parameters and extra click listener.
 * update rewrites all of these, so one instance can be reused when the view is bound again.
 */
package com.tormelin.zone.adapter;

import android.os.Bundle;
import android.view.View;

import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;

/**
 * Click data of a style view, kept under R.id.style_click_wrap_data: the form style, the item, its
 * link and an extra listener that runs after the statistics, read back by the adapter's click
 * listeners.
 */
public class StyleClickWrap {
	public View view;
	public FormStyle formStyle;
	public PortalItem_BaseStyle style;
	public Bundle params;
	/**
	 * href is set by neither the constructor nor update; it stays null until assigned directly.
	 */
	public String href;
	public View.OnClickListener listener;

	public StyleClickWrap(View view, FormStyle formStyle, PortalItem_BaseStyle style, Bundle params,
						  View.OnClickListener listener) {
		update(view, formStyle, style, params, listener);
	}

	public void update(View view, FormStyle formStyle, PortalItem_BaseStyle style, Bundle params,
					   View.OnClickListener listener) {
		this.view = view;
		this.formStyle = formStyle;
		this.style = style;
		this.params = params;
		this.listener = listener;
	}
}
