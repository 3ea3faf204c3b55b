/*
 * Handles a click on a form item. When the form is clickable, or the clicked view carries an
 * enabled FormViewTag, it merges the form's extras with the per-item extras, resolves the item's
 * href and hands both to the FormView's style click listener. Inside BookStoreActivity it also
 * records an analytics event, chosen from the view id or from the actionid and formtype query
 * parameters inside the href. The wrapped delegate listener then runs, unless the href is a web
 * link that the style listener has already received.
 */
package com.tormelin.zone.style.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.R;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.util.FlagUtils;
import com.tormelin.zone.BookStoreActivity;

import java.util.regex.Matcher;

class FormClickListener implements View.OnClickListener {

	final View.OnClickListener delegate;
	final FormView formView;
	final ProtocolData.PortalItem_BaseStyle itemStyle;
	final Bundle extras;
	final NdDataConst.FormStyle formStyle;
	final View clickedView;

	FormClickListener(FormView fv, ProtocolData.PortalItem_BaseStyle style, Bundle bundle,
			NdDataConst.FormStyle fs, View view, View.OnClickListener delegate) {

		formView = fv;
		itemStyle = style;
		extras = bundle;
		formStyle = fs;
		clickedView = view;
		this.delegate = delegate;
	}

	@Override
	public void onClick(View v) {
		// All work, including the delegate call, depends on AppUtil.hasDelegateFlags for this
		// view's hash code and 1000; when it returns false the click is dropped.
		if (AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {
			Object tag = v.getTag();
			boolean tempClickable = false;
			// The tag is a one-shot override: its enabled flag is read and the tag is cleared, so
			// the next click falls back to formInfo.clickable alone.
			if (tag != null && tag instanceof FormView.FormViewTag) {
				tempClickable = ((FormView.FormViewTag) tag).enabled;
				v.setTag(null);
			}

			boolean clicked = false;
			if (formView.styleClickListener != null && itemStyle != null) {
				if ((formView.formInfo != null && formView.formInfo.clickable)
						|| tempClickable) {
					// The form's extras are copied first and the item extras are added on top, so
					// an item key replaces the same key from the form.
					Bundle bundle = new Bundle(formView.extras);
					if (extras != null) {
						bundle.putAll(extras);
					}
					String action = FlagUtils.PortalFormHelper
							.getHref(itemStyle);
					formView.styleClickListener.onStyleClick(formStyle, action,
							clickedView, bundle);
					if (v.getContext() instanceof BookStoreActivity) {
						if (v.getId() == R.id.sty_label_left) {
							Analytics.trackEventValue(v.getContext(),"30018","\u4e66\u57ce_\u6587\u5b57\u8f6e\u64ad\u5e7f\u544a");// 书城轮播广告
						} else {
							// 用正则取出动作地址，按 actionid 与 formtype 统计
							Matcher matcher = formView.URL_PATTERN.matcher(action);
							// group(1) of URL_PATTERN is parsed as the URI; when there is no
							// match, nothing is tracked.
							if (matcher.find()) {
								Uri actionUri = Uri.parse(matcher.group(1));
								String actionId = actionUri
										.getQueryParameter("actionid");
								String formType = actionUri
										.getQueryParameter("formtype");

								// Only actionid 101 or 106 is tracked. For example, an inner URL
								// with actionid=101&formtype=10005 logs event 30010, while a
								// formtype not listed below logs nothing.
								if (actionId != null && formType != null
										&& (actionId.equals("101")||actionId.equals("106"))) {
									if (formType.equals("10008")) {// 新书
										Analytics.trackEventValue(v.getContext(),"30009","\u4e66\u57ce_\u9996\u9875_\u65b0\u4e66");
									} else if (formType.equals("10005")) {// 完本
										Analytics.trackEventValue(v.getContext(),"30010","\u4e66\u57ce_\u9996\u9875_\u5b8c\u672c");
									} else if (formType.equals("10009")) {// 包月
										Analytics.trackEventValue(v.getContext(),"30011","\u4e66\u57ce_\u9996\u9875_\u5305\u6708");
									}
									else if(formType.equals("1")){//男频
										Analytics.trackEventValue(v.getContext(),"30021","\u4e66\u57ce_\u9996\u9875_\u7537\u9891");
									}
									else if(formType.equals("2")){//女频
										Analytics.trackEventValue(v.getContext(),"30022","\u4e66\u57ce_\u9996\u9875_\u5973\u9891");
									}
									else if(formType.equals("10046")){//原创
										Analytics.trackEventValue(v.getContext(),"30023","\u4e66\u57ce_\u9996\u9875_\u539f\u521b");
									}
									
								}
							}
						}
						
						
					}
					// 网址链接不再交给 delegate 处理
					if (action.startsWith("www.") || action.startsWith("http:") || action.startsWith("https:")) {
						// Marks the click as handled so the delegate below is skipped; any other
						// href still reaches the delegate after the style listener.
						clicked = true;
					}
				}
			}
			// The delegate also runs when there is no style listener or item style, or when the
			// form is not clickable.
			if (delegate != null && !clicked) {
				delegate.onClick(v);
			}
		}

	}
}
