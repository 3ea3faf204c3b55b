/*
 * Shows a mall page in a WebView under a hand-built bar with a back button, the page title and a
 * share button, coloured from the navColor and titleColor extras. Page titles fill the bar. Links
 * on the starting page's host load in the same view, which carries the duiba_app script bridge,
 * and every other link goes to the system. The static listeners, when set, hear opens, titles,
 * back steps and the close.
 */
package com.tormelin.zone;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;

/**
 * 积分商城页面：打开url指定的商城地址，导航栏颜色取自navColor与titleColor
 */
public class CreditActivity extends BaseActivity {

	/**
	 * Events of the mall page that the app may act on: sharing, the current address, and the
	 * calls that page script makes through the "duiba_app" bridge.
	 */
	public interface CreditsListener {
		void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle,
						  String shareSubtitle);

		void onCurrentUrl(WebView webView, String url);

		void onRefresh(WebView webView, String url);

		void onNavigate(WebView webView, String url);

		void onNotify(WebView webView, String message);
	}

	/**
	 * Page life of the mall, for callers that follow what the user opens there.
	 */
	public interface WebViewListener {
		void onUrlOpen(WebView view, String url);

		void onTitleInfo(WebView view, String url, String viewtitle, String headurl, String titlebar);

		void onUrlReload(WebView view, String url);

		void onUrlClose(WebView view, String url);
	}

	/**
	 * Static, so all instances share them; they are set before launch, and null means no reports.
	 */
	public static CreditsListener creditsListener;
	public static WebViewListener webViewListener;

	WebView webView;
	/**
	 * Filled from extras in onCreate; an empty shareUrl hides the share button.
	 */
	String shareUrl;
	String shareThumbnail;
	String shareTitle;
	String shareSubtitle;

	private TextView titleView;
	private TextView shareView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		shareUrl = intent.getStringExtra("shareUrl");
		shareThumbnail = intent.getStringExtra("shareThumbnail");
		shareTitle = intent.getStringExtra("shareTitle");
		shareSubtitle = intent.getStringExtra("shareSubtitle");

		// Must run before getSettings below, because createContentView is what assigns webView.
		setContentView(createContentView(parseColor(intent.getStringExtra("navColor"), Color.WHITE),
				parseColor(intent.getStringExtra("titleColor"), Color.BLACK)));

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new UrlOverrideClient(this));
		webView.setWebChromeClient(new TitleChromeClient(this));
		webView.addJavascriptInterface(new CreditJsBridge(this), "duiba_app");
		// With no url extra nothing loads and onUrlOpen is not called.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
			if (webViewListener != null) {
				webViewListener.onUrlOpen(webView, url);
			}
		}
	}

	private View createContentView(int navColor, int titleColor) {
		// 48 dp in pixels, e.g. 96 px at density 2. The back button is a square of that side, and
		// the share button's right margin is a quarter of it, 24 px.
		int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout bar = new RelativeLayout(this);
		bar.setBackgroundColor(navColor);
		TextView backView = new TextView(this);
		backView.setBackgroundResource(R.drawable.btn_topbar_back_selector_new);
		backView.setOnClickListener(new BackClickListener(this));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(barHeight, barHeight);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		bar.addView(backView, lp);

		titleView = new TextView(this);
		titleView.setTextColor(titleColor);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine(true);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(titleView, lp);

		shareView = new TextView(this);
		shareView.setText(R.string.share);
		shareView.setTextColor(titleColor);
		shareView.setGravity(Gravity.CENTER);
		shareView.setOnClickListener(new CreditClickListener(this));
		shareView.setVisibility(TextUtils.isEmpty(shareUrl) ? View.GONE : View.VISIBLE);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.rightMargin = barHeight / 4;
		bar.addView(shareView, lp);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

		webView = new WebView(this);
		// Height 0 with weight 1 gives the WebView all the height left under the bar.
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	/**
	 * Null or empty gives the default; an unparsable string is logged and also gives the default,
	 * so a bad extra cannot stop the screen.
	 */
	private static int parseColor(String color, int defaultColor) {
		try {
			return TextUtils.isEmpty(color) ? defaultColor : Color.parseColor(color);
		} catch (IllegalArgumentException e) {
			Logger.error(e);
			return defaultColor;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only when a listener is set and a page has loaded; posted so it runs on the view's queue
		// after current work.
		if (creditsListener != null && webView.getUrl() != null) {
			webView.post(new CreditUrlRunnable(this));
		}
	}

	void onTitleReceived(WebView view, String title) {
		titleView.setText(title);
		if (webViewListener != null) {
			// The bar's text is read back as titlebar; headurl is always null here.
			webViewListener.onTitleInfo(view, view.getUrl(), title, null, titleView.getText().toString());
		}
	}

	/**
	 * 商城自身域名的http地址在本页打开（本页带有duiba_app接口），其他网站与协议（tel:、mailto:等）交给系统
	 */
	boolean shouldOverrideUrl(WebView view, String url) {
		// Hosts are compared without the scheme, so http and https on the mall host both stay
		// here. Both paths return true, so the WebView never loads a link on its own. When no app
		// takes the intent, the error is logged and the page stays.
		if ((url.startsWith("http://") || url.startsWith("https://"))
				&& TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("url")).getHost())) {
			view.loadUrl(url);
			if (webViewListener != null) {
				webViewListener.onUrlOpen(view, url);
			}
			return true;
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			Logger.error(e);
		}
		return true;
	}

	void onBackClick() {
		// Steps back through history first and reports onUrlReload; only on the first page does it
		// report onUrlClose and finish.
		if (webView.canGoBack()) {
			webView.goBack();
			if (webViewListener != null) {
				webViewListener.onUrlReload(webView, webView.getUrl());
			}
		} else {
			if (webViewListener != null) {
				webViewListener.onUrlClose(webView, webView.getUrl());
			}
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, so it walks history exactly as the bar's back button
		// does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The WebView is stopped and destroyed before the base class tears the activity down.
		webView.stopLoading();
		webView.destroy();
		super.onDestroy();
	}
}
