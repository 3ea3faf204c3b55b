/*
 * Browser screen that loads one web page into the WebGroup from its layout and exposes three
 * script bridges: download, hzins and chat. Optional page scripts taken from intent extras run
 * after the first load, on pause and on destroy. webView is set by createMainWebView, and
 * onBindViews and onLoadContent, called at the end of onCreate, rely on it. ndaction links go
 * through ZoneWebViewClient to the handler from getNdActionHandler, whose MSG_START message
 * reloads the page. Helper methods open web-book chapters or chapter lists in other screens.
 */
package com.tormelin.zone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseBrowserActivity;
import com.tormelin.R;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.WebGroup;
import com.tormelin.webbook.WebBookChapterActivity;
import com.tormelin.webbook.WebViewBookActivity;
import com.tormelin.zone.ndaction.NdActionHandler;

import java.io.File;

/**
 * 网页浏览界面：打开code_visit_url指定的网页，页面中的ndaction交给NdActionRouter处理
 */
@SuppressLint("NewApi")
public class ShowInfoBrowserActivity extends BaseBrowserActivity {

	/** 页面加载完成、暂停和销毁时执行的页面脚本 */
	public static final String START_CALLBACK_KEY = "start_callback";
	public static final String PAUSE_CALLBACK_KEY = "pause_callback";
	public static final String DESTROY_CALLBACK_KEY = "destroy_callback";

	private WebGroup webGroup;
	private WebGroup.InnerWebView webView;
	private ZoneWebViewClient webClient;
	/**
	 * The handler is created with the field, so getNdActionHandler can return it as soon as
	 * onBindViews asks.
	 */
	private NdActionHandler ndActionHandler = new BrowserActionHandler(this);
	private DownloadGameJsInterface downloadInterface;
	private HzinsWebviewAndJsMutual payInterface;
	private WebAppInterface chatInterface;
	/**
	 * Limits the start script to one run per activity instance, however often onPostInit is
	 * called.
	 */
	private boolean startCallbackDone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class looks the views up while it is created, so the layout comes first.
		setContentView(R.layout.show_info_browser);
		super.onCreate(savedInstanceState);
		// Fling-to-exit stays on unless the intent sets this extra to false.
		if (!getIntent().getBooleanExtra(SLIDE_TO_EXIT_KEY, true)) {
			disableFlingExit();
		}
		// Pull-to-refresh defaults to on; the boolean extra is mapped to mode 1 or 0.
		setLayoutMode(getIntent().getBooleanExtra(LAYOUT_REFRESH_KEY, true) ? 1 : 0);
		onBindViews();
		onLoadContent();
	}

	@Override
	protected void setLayoutMode(int mode) {
		// 1: 可下拉刷新, 0: 固定页面
		if (webGroup != null) {
			// webGroup is null until createMainWebView has run, so an earlier call changes
			// nothing.
			webGroup.setRefreshEnable(mode == 1);
		}
	}

	@Override
	protected ViewGroup createContentContainer() {
		return (ViewGroup) findViewById(R.id.shop_content);
	}

	@Override
	protected WebGroup.InnerWebView createMainWebView() {
		webGroup = (WebGroup) findViewById(R.id.webview);
		webGroup.setIsCanCopy(canCopy);
		webView = webGroup.getWebView();
		return webView;
	}

	@Override
	protected void onBindViews() {
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		if (navigationBar != null) {
			navigationBar.setUpLeftListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBackInHistory();
				}
			});
		}

		webClient = new ZoneWebViewClient(this);
		webClient.setWebClientListener(webClientListener);
		webClient.setNdActionHandler(getNdActionHandler());
		webView.setWebViewClient(webClient);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(true);
		// The app cache is kept in a temp folder under the writable storage root.
		settings.setAppCachePath(StoragePaths.getWritableRoot() + File.separator + "temp");

		downloadInterface = new DownloadGameJsInterface(this);
		payInterface = new HzinsWebviewAndJsMutual(this);
		chatInterface = new WebAppInterface(this, webView);
		// Each bridge is visible to page script as a global object under its name, e.g.
		// window.download.
		webView.addJavascriptInterface(downloadInterface, "download");
		webView.addJavascriptInterface(payInterface, "hzins");
		webView.addJavascriptInterface(chatInterface, "chat");
	}

	@Override
	protected void onLoadContent() {
		String url = getLastUrl();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// 查字典的地址原样打开，其余地址带上签名参数
		if (!getIntent().getBooleanExtra(EXTRA_TEXT_SEARCH, false) && needAppendSessionId) {
			url = UrlHelper.signUrl(url);
		}
		hasPendingLoad = true;
		webView.loadUrl(url);
	}

	@Override
	protected void onPrepareWebView() {
		updateBackButton();
	}

	@Override
	protected void onPostInit() {
		// The start script runs once, after the first page has loaded.
		if (!startCallbackDone) {
			startCallbackDone = true;
			runPageScript(getIntent().getStringExtra(START_CALLBACK_KEY));
		}
	}

	@Override
	public NdActionHandler getNdActionHandler() {
		return ndActionHandler;
	}

	/**
	 * 重新加载当前页面，下载或分享结束后刷新页面状态
	 */
	public void onResumeExtra() {
		// Also runs when the handler receives MSG_START; before the WebView exists it does
		// nothing.
		if (webView != null) {
			webView.reload();
		}
	}

	/**
	 * 把支付宝支付结果交给页面
	 */
	public void notifyPayState(String tradeStatus) {
		// The status is placed between single quotes in a script call; e.g. "paid" gives
		// notifyPayState('paid').
		runPageScript("notifyPayState('" + tradeStatus + "')");
	}

	/**
	 * 以网页形式阅读网络书的一个章节
	 */
	public void openBookChapter(String siteId, String bookId, String chapterId, String chapterIndex, String url) {
		Intent intent = new Intent(this, WebViewBookActivity.class);
		Bundle extra = new Bundle();
		extra.putString("siteId", siteId);
		extra.putString("bookId", bookId);
		extra.putString("url", url);
		try {
			// If chapterId cannot be parsed, the error is logged and chapterIndex is skipped too,
			// but the other extras are still sent. An empty chapterIndex becomes 0.
			extra.putLong("chapterId", Long.parseLong(chapterId.trim()));
			extra.putInt("chapterIndex", TextUtils.isEmpty(chapterIndex) ? 0 : Integer.parseInt(chapterIndex.trim()));
		} catch (NumberFormatException e) {
			Logger.error(e);
		}
		intent.putExtras(extra);
		startActivity(intent);
	}

	/**
	 * 打开网络书的章节目录
	 */
	public void openBookChapterList(String siteId, String bookId) {
		// The book name is read from the setting preferences under a key built from both ids, e.g.
		// dbwebbook_3_42_bookName; a missing name becomes an empty string.
		String bookName = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE)
				.getString("dbwebbook_" + siteId + "_" + bookId + "_bookName", "");
		Intent intent = new Intent(this, WebBookChapterActivity.class);
		intent.putExtra("siteid", siteId);
		intent.putExtra("bookid", bookId);
		intent.putExtra("bookname", bookName);
		startActivity(intent);
	}

	private void runPageScript(String script) {
		if (webView != null && !TextUtils.isEmpty(script)) {
			// The script runs by loading a javascript: address into the current page; null or
			// empty scripts are skipped.
			webView.loadUrl("javascript:" + script);
		}
	}

	@Override
	protected void onPause() {
		// The pause script is sent before the base pause handling runs.
		runPageScript(getIntent().getStringExtra(PAUSE_CALLBACK_KEY));
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The destroy script is sent first, then the client and the three bridges are released,
		// all before the base teardown.
		runPageScript(getIntent().getStringExtra(DESTROY_CALLBACK_KEY));
		if (webClient != null) {
			webClient.releaseClose();
		}
		if (downloadInterface != null) {
			downloadInterface.release();
		}
		if (payInterface != null) {
			payInterface.release();
		}
		if (chatInterface != null) {
			chatInterface.release();
		}
		super.onDestroy();
	}

	/**
	 * ndaction:reload 刷新当前页面
	 */
	private static class BrowserActionHandler extends NdActionHandler {
		final ShowInfoBrowserActivity activity;

		BrowserActionHandler(ShowInfoBrowserActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Only MSG_START is taken here and turned into a page reload; every other message
			// keeps the base handling.
			if (msg.what == MSG_START) {
				activity.onResumeExtra();
			} else {
				super.handleMessage(msg);
			}
		}
	}
}
