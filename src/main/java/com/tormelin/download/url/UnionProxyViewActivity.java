/*
 * Shows the subscription page in a web view and reports the outcome to the caller. start() builds
 * the subscribe URL from ProxyManager and launches the activity for a result. onCreate() sets up
 * cookies, navigation buttons and web settings, then loads that URL. The back key, the left button
 * and the close button all end in exit(). exit() reads the phone number and order state from the
 * page's cookies, sets RESULT_OK for a valid state and hands the state to ProxyManager before
 * destroying the web view.
 */
package com.tormelin.download.url;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.skin.SkinManager;

import java.lang.reflect.Method;

public class UnionProxyViewActivity extends BaseActivity {

    /**
     * Shared with the click and download listeners in this package.
     */
    ProgressWebView webView;
    NavigationBar navigationBar;
    /**
     * Set from the "url" extra that start() supplies.
     */
    String url = "";

    private View placeholderView;

    private void initViews() {
        webView = (ProgressWebView)findViewById(R.id.webview);
        navigationBar = (NavigationBar)findViewById(R.id.navigationBar);
    }

    /**
     * 当前浏览的URL
     */
    public String currentUrl;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.union_proxy_view_activity);

        initViews();

        // Enable cookies
		CookieManager cookieManager = CookieManager.getInstance();
		// On newer platforms, third-party cookies are enabled through reflection. A missing method
		// or a failing call is only logged and leaves the default cookie settings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Method setAcceptThirdPartyCookies = CookieManager.class.getMethod("setAcceptThirdPartyCookies", WebView.class, boolean.class);
                setAcceptThirdPartyCookies.invoke(cookieManager, webView, true);
            } catch (Throwable e) {
                Logger.error(e);
            }
		}
		else {
			cookieManager.setAcceptCookie(true);
		}
        
        //设置 NavigationBar
        navigationBar.setUpLeftListener(new BackClickListener(this));
        navigationBar.setUpRightView(0, R.string.close, R.drawable.btn_topbar_edge_selector, new CloseClickListener(this));
        navigationBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_topbar_edge_selector"));
        
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // Download links are handed to DownloadStartListener instead of being fetched in the page.
        webView.setDownloadListener(new DownloadStartListener(this));

        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setBuiltInZoomControls(true);
        try
        {
            // Any failure is logged, and onCreate() carries on.
            webView.getSettings().setDisplayZoomControls(false);
        }
        catch (Throwable e)
        {
            Logger.error(e);
        }
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);

        webView.setWebViewClient(new ProxyWebViewClient(this));

        webView.loadUrl(url);
        // exit() reads the cookies for this URL.
        currentUrl = url;
    }

    /**
     * Cookies are read before destroy(), since a destroyed web view can no longer be used.
     * finish() then returns whatever result clearCookies() set.
     */
    final void exit() {

        clearCookies(currentUrl);

        if (webView != null){
            webView.destroy();
        }
        finish();
    }

    /**
     * Despite its name, this only reads cookies. It tries the current URL first and then the
     * subscription host's /subok path. With neither present, no result is set and the order state
     * is left alone.
     */
    private void clearCookies(String url) {
        String cookies = CookieManager.getInstance().getCookie(url);
        if (TextUtils.isEmpty(cookies)) {
            cookies = CookieManager.getInstance().getCookie(ProxyManager.SUBSCRIBE_BASE_URL.trim() + "/subok");

            if (TextUtils.isEmpty(cookies)) {
                return;
            }
        }

        // The phone number only has to be non-empty. Only a valid state sets RESULT_OK, but the
        // state is passed on even when invalid, which empties ProxyManager's map.
        String phoneNumber = getPhoneFormCookieStr(cookies);
        String orderState = getStateCookieStr(cookies);
        if (!StringUtils.isEmpty(phoneNumber)) {
            if (ProxyManager.isValidOrderState(orderState)) {
                setResult(RESULT_OK);
            }
            ProxyManager.getInstance().setOrderState(orderState);
        }
    }

    public String getPhoneFormCookieStr(String cooike) {
        if (TextUtils.isEmpty(cooike)) {
            return "";
        }
        // The value runs from just after "phonenum=" to the next ';'. For example, "a=1;
        // phonenum=123; b=2" gives "123".
        int index = cooike.indexOf("phonenum=");
        if (index < 0) {
            return "";
        }
        cooike = cooike.substring(index);

        try {
            cooike = cooike.substring("phonenum=".length(), cooike.indexOf(";"));
            return cooike;
        } catch (Exception e) {

        }
        return cooike;
    }

    public String getchannelIdCookieStr(String cooike) {
        if (TextUtils.isEmpty(cooike)) {
            return "";
        }
        int index = cooike.indexOf("channelId=");
        if (index < 0) {
            return "";
        }
        cooike = cooike.substring(index);

        try {
            cooike = cooike.substring("channelId=".length(), cooike.indexOf(";"));
            return cooike;
        } catch (Exception e) {

        }
        return cooike;
    }

    public String getStateCookieStr(String cooike) {
        if (TextUtils.isEmpty(cooike)) {
            return "";
        }
        // Unlike the other cookie readers, this one takes a final value that has no trailing ';'
        // up to the end. For example, "x=1; order_state=2" gives "2".
        int index = cooike.indexOf("order_state=");
        if (index < 0) {
            return "";
        }
        cooike = cooike.substring(index);

        int end = cooike.indexOf(";");
        if (end == -1) {
            end = cooike.length();
        }
        cooike = cooike.substring("order_state=".length(), end);
        return cooike;
    }

    public String getPasswordCookieStr(String cooike) {
        if (TextUtils.isEmpty(cooike)) {
            return "";
        }
        int index = cooike.indexOf("password=");
        if (index < 0) {
            return "";
        }
        cooike = cooike.substring(index);

        try {
            cooike = cooike.substring("password=".length(), cooike.indexOf(";"));
            return cooike;
        } catch (Exception e) {

        }
        return cooike;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back walks the web history first and closes the page only at its start, and the key is
        // consumed in both cases.
        if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            webView.goBack();
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passed to startActivityForResult(). The result is RESULT_OK only when a valid order state
     * was read from the cookies.
     */
    public static final int REQUEST_CODE = 313179085;

    public static final void start(Activity act)
    {
        // This URL carries device and phone details as query parameters without a signature.
        String url = ProxyManager.getInstance().buildSubscribeUrl(act);

        Intent intent = new Intent(act, UnionProxyViewActivity.class);
        intent.putExtra("url", url);
        act.startActivityForResult(intent, REQUEST_CODE);
    }
}
