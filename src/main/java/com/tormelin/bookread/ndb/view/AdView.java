/*
 * Shows a randomly chosen local HTML file in an offline WebView overlay that slides in from the
 * right. The WebView is not built during construction: onInflated queues a message that creates it
 * three seconds later, and until then fadeIn, hasAds and clearView do nothing or return false. Ad
 * files are listed under AD_CONTENT_DIR and filtered by HtmlFileFilter. Touch moves are reported
 * to the layer callback as levels 0, 1 or 2.
 */
package com.tormelin.bookread.ndb.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tormelin.bookread.ndb.ui.GestureTracker;
import com.tormelin.changdulib.parser.ndb.element.Layer;
import com.tormelin.changdulib.storage.CacheEntry;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.zone.AdManager;

import java.io.File;
import java.io.FileFilter;

/**
 * Layer showing local HTML ads in a WebView.
 * 
 */
public class AdView extends BaseLayerView {

	private static final int MSG_CREATE_WEB = 4;

	/**
	 * Paths relative to a storage root; AD_CONTENT_DIR is the folder both pickRandomAdFile and
	 * hasAds list for HTML files.
	 */
	public static final String AD_DIR = File.separator + "download" + File.separator + "magazineAd" + File.separator;// 广告下载目录
	public static final String AD_ZIP_PATH = AD_DIR + "ad.zip";
	public static final String AD_CONTENT_DIR = AD_DIR + "content" + File.separator;

	private WebView webView;

	private String adUrl;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdView(Context context) {
		super(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing and dropping a still-queued creation message keeps a WebView from being built
		// for a detached view.
		clearView();
		removeMessages(MSG_CREATE_WEB);
		super.onDetachedFromWindow();
	}

	public void initView() {
		// Cancels a pending WebView creation; it does not replace the base class's private
		// initView, which still runs from every constructor.
		removeMessages(MSG_CREATE_WEB);
	}

	@Override
	protected int getLayoutResId() {
		return 0;
	}

	@Override
	protected void onInflated(ViewGroup parent) {
		// Called from the base constructor after its handler exists, because usesHandler returns
		// true; the WebView is built three seconds later through onMessage.
		sendEmptyDelayed(MSG_CREATE_WEB, 3000);
		AdManager.markInitialized();
	}

	@Override
	public void dispatchWindowFocusChanged(boolean hasFocus) {
		// swallow exceptions thrown while dispatching focus changes
		try {
			super.dispatchWindowFocusChanged(hasFocus);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@SuppressWarnings("deprecation")
	private void createWebView() {
		final FrameLayout root = new FrameLayout(getContext());
		final LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		root.setBackgroundColor(Color.argb(240, 255, 255, 255));

		addView(root, params);

		// The WebView sits inside root, and root is the view fadeIn animates through getParent, so
		// page and backdrop slide in together.
		webView = new WebView(getContext().getApplicationContext());
		root.addView(webView, params);

		configureWebView();
	}

	@Override
	public void setBaseLayer(Layer layer, Object... args) {
		fadeIn();
	}

	public void fadeIn() {
		if (webView != null) {
			File file = pickRandomAdFile();
			if (file != null) {
				webView.loadUrl(Uri.fromFile(file).toString());
			} else {
				webView.clearView();
			}
			setVisibility(View.VISIBLE);
			((View) webView.getParent()).startAnimation(createSlideAnimation());
		}
	}

	private File pickRandomAdFile() {
		String dir = null;
		// Uses the selected storage path when its entry is available, otherwise the bare relative
		// AD_CONTENT_DIR.
		CacheEntry entry = StoragePaths.selectStorage(AD_CONTENT_DIR, 0);
		if (entry.isAvailable()) {
			dir = entry.getPath();
		}
		if (dir == null)
			dir = AD_CONTENT_DIR;
		File path = new File(dir);
		File[] files = path.listFiles(new HtmlFileFilter());
		// listFiles gives null when the folder is missing or unreadable and an empty array when it
		// has no HTML files; both yield null here.
		if (files == null || files.length == 0)
			return null;
		// Math.random is in [0, 1), so the index runs from 0 to length-1; with 3 files and 0.7 it
		// is (int) 2.1 = 2.
		int index = (int) (Math.random() * files.length);
		return files[index];
	}

	/**
	 * Create slide from right animation
	 */
	private Animation createSlideAnimation() {
		// Starts one full own width to the right and ends in place, with no vertical movement,
		// over 300 ms; fill is disabled so nothing is held afterwards.
		TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);

		anim.setFillEnabled(false);
		anim.setDuration(300);
		return anim;
	}

	@Override
	protected boolean usesHandler() {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = true;

		// Every event feeds the tracker, but only ACTION_MOVE returns true; other actions still
		// reach the children yet are reported as unhandled.
		GestureTracker.track(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// intercept touch event
			if (GestureTracker.isSliding()) {

				// A left slide reports 1 and a right slide 2, resetting the tracker first; a slide
				// in any other direction reports nothing, and a move that is not a slide reports
				// 0.
				if (GestureTracker.isDirection(View.FOCUS_LEFT)) {
					GestureTracker.reset();
					notifyCallback(1);
				} else if (GestureTracker.isDirection(View.FOCUS_RIGHT)) {
					GestureTracker.reset();
					notifyCallback(2);
				}
			} else {
				notifyCallback(0);
			}
			// call super.dispatch() to make WebView scrolled
			super.dispatchTouchEvent(ev);
			break;
		default:
			super.dispatchTouchEvent(ev);
			handled = false;
			break;
		}
		return handled;
	}

	/**
	 * Whether there're ad in local storage.
	 */
	public boolean hasAds() {
		// Repeats pickRandomAdFile's folder lookup, but answers false while the WebView is absent
		// even if HTML files exist.
		if (webView != null) {
			String dir = null;
			CacheEntry entry = StoragePaths.selectStorage(AD_CONTENT_DIR, 0);
			if (entry.isAvailable()) {
				dir = entry.getPath();
			}
			if (dir == null)
				dir = AD_CONTENT_DIR;

			File path = new File(dir);
			File[] files = path.listFiles(new HtmlFileFilter());
			return files != null && files.length > 0;
		}
		return false;
	}

	@Override
	public void clearView() {
		if (webView != null) {
			webView.clearView();
		}
	}

	public void destroyWebView() {
		if (webView != null) {
			webView.clearView();
			// With the field null, fadeIn, hasAds and clearView become no-ops; the backdrop frame
			// stays in the layout.
			webView.destroy();
			webView = null;
		}
	}

	public static class HtmlFileFilter implements FileFilter {

		@Override
		public boolean accept(File pathname) {
			if (!pathname.isFile())
				return false;

			String fn = pathname.getName();
			// Keeps the text after the last dot; with no dot lastIndexOf is -1 and the whole name
			// is kept, so "Page.HTM" gives "htm" and passes, and a file named just "html" passes
			// too.
			fn = fn.substring(fn.lastIndexOf('.') + 1);
			fn = fn.toLowerCase();
			return "html".equals(fn) || "htm".equals(fn);
		}

	}

	public static class AdPrefs {
		private static final String PREFS_NAME = "magazine_ad";

		private static final String KEY_VERSION = "ad_version";

		private static final String KEY_UPDATE_TIME = "ad_update_time";

		public static String getVersion(Context ctx) {
			return getPrefs(ctx).getString(KEY_VERSION, "0");
		}

		public static void setVersion(Context ctx, String ver) {
			SharedPreferences.Editor edit = getEditor(ctx);
			edit.putString(KEY_VERSION, ver);
			edit.commit();
		}

		public static long getUpdateTime(Context ctx) {
			return getPrefs(ctx).getLong(KEY_UPDATE_TIME, 0);
		}

		public static void setUpdateTime(Context ctx, long value) {
			SharedPreferences.Editor edit = getEditor(ctx);
			edit.putLong(KEY_UPDATE_TIME, value);
			edit.commit();
		}

		private static SharedPreferences getPrefs(Context ctx) {
			return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		}

		private static SharedPreferences.Editor getEditor(Context ctx) {
			return getPrefs(ctx).edit();
		}
	}

	@Override
	protected void onMessage(Message msg) {
		switch (msg.what) {
		case MSG_CREATE_WEB:
			createWebView();
			break;
		}
	}

	private void configureWebView() {
		try {
			// Only local files are loaded: network is reported unavailable, network images are
			// blocked and JavaScript is off.
			webView.setNetworkAvailable(false);
			webView.setSaveEnabled(false);

			WebSettings settings = webView.getSettings();
			// disallow zoom
			settings.setBuiltInZoomControls(false);
			settings.setSupportZoom(false);

			settings.setJavaScriptEnabled(false);
			final int fontSize = 15;
			settings.setDefaultFixedFontSize(fontSize);
			settings.setDefaultFontSize(fontSize);
			settings.setMinimumFontSize(fontSize);

			settings.setDefaultTextEncodingName("GBK");
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

			settings.setSavePassword(false);

			settings.setSaveFormData(false);
			settings.setBlockNetworkImage(true);

			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
