/*
 * Hosts a web page whose address arrives in the EXTRA_URL intent extra. The address is signed with
 * UrlHelper before it is loaded into the WebView inside a WebGroup. Page events go to WebCallback
 * through a ZoneWebViewClient, and the chrome client is a TitleChromeClient. The navigation bar's
 * right button launches another installed app by package name, or shows a toast if that app cannot
 * be launched. The back key walks the page history before leaving, and onDestroy tears the WebView
 * down.
 */
package com.tormelin.cashplan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.SuperWebViewClient;
import com.tormelin.common.view.WebGroup;
import com.tormelin.zone.ZoneWebViewClient;

import java.io.File;

public class CashMissionActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_URL = "PARAM_URL";
    public static final String SHARE_PACKAGE = "com.umeng.share";

    /**
     * Holds the WebGroup and its inner WebView, looked up once in onCreate.
     */
    CashMissionViewHolder viewHolder;
    NavigationBar navigationBar;

    /**
     * Built when the activity is created. initWebView hands it to the web view client.
     */
    protected SuperWebViewClient.WebClientListener webClientListener = new WebCallback(this);

    private String title = "测试";
    private String imageUrl = "http://www.cubrid.org/files/attach/images/220547/306/413/process_management_of_linux-kernel.png";
    private String shareLabel = "分享";
    private String subtitle = "测试";
    private String shareUrl = "http://www.cubrid.org/blog/dev-platform/binder-communication-mechanism-of-android-processes/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_profit_mission);
        // The holder must exist before initWebView, which configures viewHolder.webView.
        viewHolder = new CashMissionViewHolder(getWindow().getDecorView());
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        initWebView();

        String url = getIntent().getStringExtra(EXTRA_URL);

        // Loading happens after initWebView, so the first page already has JavaScript, DOM storage
        // and the app cache settings.
        viewHolder.webView.loadUrl(UrlHelper.signUrl(url));
    }

    private void initWebView() {
        ZoneWebViewClient client = new ZoneWebViewClient(this);
        client.setWebClientListener(webClientListener);
        viewHolder.webView.setWebViewClient(client);
        viewHolder.webView.setWebChromeClient(new TitleChromeClient(this));
        WebSettings webSettings = viewHolder.webView.getSettings();
        // 启动Java脚本
        webSettings.setJavaScriptEnabled(true);
        // 禁止保存表单的用户名和密码
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        // 允许JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The app cache is stored in a temp folder under the app's writable storage root.
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCachePath(StoragePaths.getWritableRoot() + File.separator + "temp");
        // A click on the right view is routed to this activity's onClick.
        navigationBar.setUpRightView(null, getString(R.string.start_wx), null, this);
    }


    @Override
    protected void onDestroy() {
        // Child views are removed before destroy. The field is then nulled so the destroyed
        // WebView is not used again from this holder.
        if (viewHolder.webView != null) {
            viewHolder.webView.removeAllViews();
            viewHolder.webView.destroy();
            viewHolder.webView = null;
        }
        super.onDestroy();
    }

    /**
     * loadingView can be null, so both progress methods check for it first.
     */
    public void showProgress() {
        if (viewHolder.loadingView != null) {
            viewHolder.loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (viewHolder.loadingView != null) {
            // INVISIBLE keeps the loading view's layout space, so the page does not shift when it
            // hides.
            viewHolder.loadingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // While the WebView has history, back moves one page back instead of closing the activity.
        if (viewHolder.webView.canGoBack()) {
            viewHolder.webView.goBack();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the navigation bar's right view are handled here.
        if (navigationBar != null && navigationBar.containsRightView(v)) {
            PackageManager manager = getPackageManager();
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launchable activity. That case shows the not_install_wx toast instead.
            Intent intent = manager.getLaunchIntentForPackage("com.tencent.mm");
            if (intent == null) {
                ToastUtils.showShort(getString(R.string.not_install_wx));
            } else {
                startActivity(intent);
            }
        }
    }


    static class CashMissionViewHolder {
        WebGroup webGroup;
        View loadingView;
        View topView;
        WebGroup.InnerWebView webView;

        /**
         * Only webGroup and webView are set here. webView is taken from the WebGroup found under
         * R.id.webview.
         */
        public CashMissionViewHolder(View view) {
            webGroup = (WebGroup) view.findViewById(R.id.webview);
            webView = webGroup.getWebView();
        }
    }


}
