/*
 * Every bind method funnels into bindListenerWithData, which keeps one StyleClickWrap per view. A
 * recycled view has its existing wrap updated rather than replaced, and the href is overwritten on
 * each call. bindItem takes the FormStyle from the bits of itemType above the low eight, and
 * bindForm takes it from the style of the form at focusIndex.
 */
package com.tormelin.zone.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.tormelin.R;
import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;

/**
 * Binds a click listener to a view and stores the click data in a StyleClickWrap under
 * R.id.style_click_wrap_data, where the adapter's click listeners read it.
 */
public class StyleClickBinder {
	public static boolean enabled = false;
	
	/**
	 * Binds with an empty href, so StyleAdapter's click handler later takes the URL from the
	 * style.
	 */
	public static final void bindClick(View target, FormChildItem source, PortalItem_BaseStyle style) {
		bindItem(target, source, style, "");
	}

	public static final void bindForm(View target, StyleItem source, String href) {
		// Uses the form selected by focusIndex, and its style gives the FormStyle.
		PortalForm form = source.styleItem.getForm(source.styleItem.focusIndex);
		FormStyle type = FormStyle.toFormStyle(form.style);
		bindListenerWithText(target, source.clickListener, type, null, href);
	}

	public static final void bindItem(View target, FormChildItem source, PortalItem_BaseStyle style, String href) {
		FormStyle type = (FormStyle.toFormStyle(source.itemType >> 8));
		bindListenerWithText(target, source.clickListener, type, style, href);
	}

	public static final void bindListener(View target, OnClickListener clickListener, FormStyle formStyle, PortalItem_BaseStyle style) {
		bindListenerWithText(target, clickListener, formStyle, style, "");
	}
	
	public static final void bindListenerWithText(View target, OnClickListener clickListener, FormStyle formStyle, PortalItem_BaseStyle style, String href) {
		bindListenerWithData(target, clickListener, formStyle, style, href, null);
	}

	public static final void bindListenerWithData(View target, OnClickListener clickListener, FormStyle formStyle,
												  PortalItem_BaseStyle style, String href, Bundle params) {
		// Reusing the wrap keeps one object per view across list recycling; the last argument
		// passed here is null in both branches.
		StyleClickWrap task = (StyleClickWrap) target.getTag(R.id.style_click_wrap_data);
		if (null == task) {
			task = new StyleClickWrap(target, formStyle, style, params, null);
			target.setTag(R.id.style_click_wrap_data, task);
		} else {
			task.update(target, formStyle, style, params, null);
		}

		// Set after either create or update, so a reused wrap never keeps the href of a previous
		// row.
		task.href = href;

		target.setOnClickListener(clickListener);
	}
}
