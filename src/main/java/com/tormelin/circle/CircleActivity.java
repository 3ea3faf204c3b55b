/*
 * Hosts the circle web page in a WebGroup web view. initViews wires the navigation bar listeners,
 * a ZoneWebViewClient that reports to WebClientCallback, and the web settings, then loads the
 * signed AppConfig.url. Back steps through the web history before leaving the activity. Share
 * results can reload the page and open an ndaction: link, and onDestroy tears down the view and
 * the client.
 */
package com.tormelin.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.util.storage.Environment;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.SuperWebViewClient;
import com.tormelin.common.view.WebGroup;
import com.tormelin.zone.ZoneWebViewClient;
import com.tormelin.zone.ndaction.NdActionRouter;

import java.io.File;

public class CircleActivity extends BaseActivity 
{
	/**
	 * Request code for the share flow; CircleAccountActivity handles results for the same code.
	 */
	public static final int REQUEST_SHARE = 0x00055522;
	public static final String EXTRA_WEBSHARE = "webshare";
	public static final String EXTRA_FROM = "from";
	
	WebGroup.InnerWebView webView;
	NavigationBar navigationBar;
	private View loadLayout;
	
	private String url = AppConfig.url;
	
	private ZoneWebViewClient webClient;
	protected SuperWebViewClient.WebClientListener webClientListener = new WebClientCallback(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader_circle);
		initViews();
	}
	
	@SuppressLint("NewApi")
	private void initViews()
	{
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		// The right item starts hidden even though its click listener is set here.
		navigationBar.setRightVisible(false);
		navigationBar.setUpRightListener(new CheckTelClickListener(this));
		navigationBar.setUpLeftListener(new BackClickListener(this));
		WebGroup group = (WebGroup) this.findViewById(R.id.webview);
		loadLayout = findViewById(R.id.zone_load_layout);
		group.setRefreshEnable(true);
		webView = group.getWebView();
		
		webClient = new ZoneWebViewClient(this);
		webClient.setWebClientListener(webClientListener);
		webView.setWebViewClient(webClient);
		
		WebSettings settings = webView.getSettings();
		// All settings share one try block, so an exception from any setter is printed, the
		// setters after it are skipped, and the page still loads.
		try{
			settings.setJavaScriptEnabled(true);
			settings.setSaveFormData(false);
			settings.setSavePassword(false);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			// 设置是否开启缓存机制
			settings.setAppCacheEnabled(true);
			// 开启DOM存储
			settings.setDomStorageEnabled(true);
			// The cache goes to a temp folder under the writable root.
			settings.setAppCachePath(Environment.getWritableRoot() + File.separator
					+ "temp");
		}catch (Exception e) {
			e.printStackTrace();
		}
		webView.loadUrl(UrlHelper.signUrl(url));
	}
	
	/**
	 * Both loading toggles check for null because loadLayout is null when the layout has no view
	 * with that id.
	 */
	public void showLoading(){
		if (loadLayout != null)
			loadLayout.setVisibility(View.VISIBLE);
	}
	
	public void hideLoading(){
		if (loadLayout != null)
			loadLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onBackPressed()
	{
		// Web history is consumed first, so the activity closes only once the page cannot go back
		// any further.
		if(webView.canGoBack())
		{
			webView.goBack();
		}else
		{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The REQUEST_SHARE case has no break, so super.onActivityResult runs for it as well as
		// for every other code. A non-empty share URL always reloads the page and is routed
		// through NdActionRouter only when it starts with ndaction:. The account screen's
		// resultCode also causes a reload.
		switch (requestCode)
		{
			case REQUEST_SHARE :
			{
				if(data != null && resultCode == Activity.RESULT_OK && data.hasExtra(EXTRA_WEBSHARE))
				{
					String url = data.getStringExtra(EXTRA_WEBSHARE);
					if (!TextUtils.isEmpty(url))
					{
						webView.reload();
						if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url) && url.indexOf("ndaction:") == 0)
						{
							NdActionRouter.create((Activity)mContext).navigate(null, url, null, null, true);
						}
					}
				}
				if(resultCode == CircleAccountActivity.resultCode) {
					webView.reload();
				}
			}

			default :
			{
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Child views are removed before the web view is destroyed, and the field is cleared
		// afterwards; releaseClose on the client runs whether or not the view existed.
		if (webView != null) 
		{
            webView.removeAllViews();
            webView.destroy();
        }
		if (webClient != null)
			webClient.releaseClose();
		webView = null;
	}
}
