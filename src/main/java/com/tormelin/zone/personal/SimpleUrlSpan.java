/*
 * A clickable text span that briefly highlights the tapped link and then sends its url to one of
 * several handlers. A click paints a highlight over the start..end range given by setPosition, and
 * a main-looper handler covers that range with a transparent background 500 ms later. The url goes
 * to the listener, an in-app browser activity or MetaDetail.metaAction. Urls containing "ndaction"
 * are also parsed for analytics. setPosition should run before any click, or the highlight covers
 * 0..0.
 */
package com.tormelin.zone.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.tormelin.Analytics;
import com.tormelin.ApplicationInit;
import com.tormelin.R;

/**
 * 文本的超链接
 * 
 */
public class SimpleUrlSpan extends ClickableSpan {

	private TextView mTextView;
	/**
	 * The two-argument constructor keeps this true, so links are underlined unless the
	 * three-argument constructor is passed false.
	 */
	private boolean needUnderLine = true;
	int start, end;
	SpannableString mBackgroundSpand;

	/**
	 * Bound to the main looper so the delayed un-highlight runs on the UI thread; it does nothing
	 * until a click has stored the spannable.
	 */
	private Handler mSpanHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (mBackgroundSpand != null) {
				if (msg.what == 1)
					mBackgroundSpand.setSpan(new BackgroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				else if (msg.what == 2)
					mBackgroundSpand.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
	};

	/** 链接地址 **/
	private String url;
	/** 上下文 **/
	private Context context;
	/** 链接点击的监听 **/
	private OnUrlClickListener mUrlClickListener;

	public SimpleUrlSpan(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public SimpleUrlSpan(Context context, String url, boolean needUnderLine) {
		this.context = context;
		this.url = url;
		this.needUnderLine = needUnderLine;
	}

	@Override
	public void onClick(View view) {

		if (view != null && view instanceof TextView) {
			mTextView = (TextView) view;
			CharSequence text = mTextView.getText();
			// The highlight is only applied when the text is a SpannableString; other text types
			// skip it, but the delayed message is still sent.
			if (text != null && text instanceof SpannableString) {
				mBackgroundSpand = (SpannableString) text;
				mBackgroundSpand.setSpan(new BackgroundColorSpan(ApplicationInit.appContext.getResources().getColor(R.color.bg_url_click)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			// 500毫秒后清除点击背景色
			if (mSpanHandler != null) {
				mSpanHandler.sendEmptyMessageDelayed(2, 500);
			}
		}

		if (mUrlClickListener != null && (url.startsWith("www.") || url.startsWith("http:"))) {
			mUrlClickListener.onClick(url, view);
		} else {
			// 特定包名下用内置浏览器打开链接
			if (ApplicationInit.appContext.getPackageName().equals("com.tormelin.style")) {
				if (view != null) {
					Intent i = new Intent();
					i.setClassName(ApplicationInit.appContext.getPackageName(), "com.tormelin.zone.ShowInfoBrowserActivity");
					i.putExtra("code_visit_url", url);
					view.getContext().startActivity(i);
				}
			} else {
				if (context != null && context instanceof Activity)
					MetaDetail.metaAction((Activity) context, url, false);
			}

		}

		if (url != null && view != null && url.contains("ndaction")) {

			try {
				int site = url.indexOf("(");
				// Keeps the text from "(" up to the last character, which is dropped;
				// "x(y?actionid=101&formtype=10029)" gives "(y?actionid=101&formtype=10029". A url
				// without "(" makes indexOf return -1 and substring throw, which the catch below
				// absorbs.
				String tempUrl = url.substring(site, url.length() - 1);

				Uri uri = Uri.parse(tempUrl);
				String actionId = uri.getQueryParameter("actionid");
				String formType = uri.getQueryParameter("formtype");

				if (actionId != null && formType != null)
					// 书籍类型
					if (actionId.equals("101") && formType.equals("10029"))
						Analytics.trackEventValue(view.getContext(), "80004", "书籍详情_类型");
					else
						// 书籍来源
						if (actionId.equals("3001") && formType.equals("26"))
							Analytics.trackEventValue(view.getContext(), "80003", "书籍详情_来源");

			} catch (Throwable e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Uses the paint's own link colour so the span matches the TextView's link styling.
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(needUnderLine);
	}

	/**
	 * 超链接点击监听
	 * 
	 * 
	 */
	public interface OnUrlClickListener {
		void onClick(String url, View view);
	}

	/**
	 * 设置链接点击的监听
	 */
	public void setOnUrlClickListener(OnUrlClickListener urlClickListener) {
		this.mUrlClickListener = urlClickListener;
	}

	/**
	 * Indices into the TextView's text that the click highlight covers.
	 */
	public void setPosition(int start, int end) {
		this.start = start;
		this.end = end;

	}
}
