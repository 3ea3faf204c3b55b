/*
 * Hosts a web page inside a WebGroup, loading a signed finder URL into a web view with JavaScript,
 * DOM storage and a "download" bridge. Page callbacks from the nested FindWebViewClient (built as
 * a VoiceLinkWebViewClient) update the title and back button. FindWebClientListener toggles the
 * loading overlay, and ReloadHandler calls reload. The firstLoad flag is the shared state tying
 * these together: history is cleared after the first finished load so the start page is never a
 * back target. Back presses walk the web history before leaving the activity.
 */
package com.tormelin.finder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.tormelin.Annotations;
import com.tormelin.AppConstants;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.SuperWebViewClient;
import com.tormelin.common.view.WebGroup;
import com.tormelin.home.Changdu;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.DownloadGameJsInterface;
import com.tormelin.zone.ZoneWebViewClient;
import com.tormelin.zone.ndaction.ReloadNdAction;

import java.io.File;

@Annotations.Marker
public class FindActivity extends BaseActivity implements View.OnClickListener {

    public final static int FINDER_REQUEST_CODE = 349474;
    public final static String FROM_KEY = "from";
    public static final String SHARE_TAG = "webshare";

    NavigationBar navBar;
    WebGroup.InnerWebView webView;
    /**
     * True until the first page finishes loading, and set true again by reload; while true,
     * updateBackButton keeps the button hidden and onPageFinished wipes the history.
     */
    private boolean firstLoad = true;

    private View loadLayout;
    private View backButton;
    private TextView titleView;

    /**
     * Created once in initViews and released in onDestroy, so one bridge instance serves the whole
     * activity lifetime.
     */
    private DownloadGameJsInterface jsInterface = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableFlingExit();
        setContentView(R.layout.finder_layout);
        // initViews relies on the layout already being set, because every view it looks up comes
        // from finder_layout.
        initViews();

    }

    public void updateTitle(String titleString) {
        if (titleView != null) {
            titleView.setText(titleString);
        }
    }

    /**
     * Wires the web view client and listener before loading, so the first page load already
     * reports to them; the load itself is the last step, after all settings are applied.
     */
    @SuppressLint("NewApi")
    private void initViews() {
        navBar = (NavigationBar) findViewById(R.id.navigationBar);
        navBar.setLeftVisible(false);
        WebGroup group = (WebGroup) findViewById(R.id.webview);
        loadLayout = findViewById(R.id.zone_load_layout);
        group.setRefreshEnable(true);

        webView = group.getWebView();

        // The activity is passed twice: once as the enclosing instance the inner client class
        // needs, and once as its BaseActivity context.
        FindWebViewClient client = new VoiceLinkWebViewClient(this, this);
        client.setWebClientListener(webClientListener);
        client.setNdActionHandler(new ReloadHandler(this));
        // Tags the web view with the reload marker from ReloadNdAction; this tag is read by code
        // outside this file.
        webView.setTag(ReloadNdAction.TAG_KEY_ID, ReloadNdAction.RELOAD_EXPAND_TAG);
        webView.setWebViewClient(client);

        WebSettings settings = webView.getSettings();
        // The JavaScript setup is guarded so that a NullPointerException here is only logged, and
        // the remaining settings below still get applied.
        try {
            settings.setJavaScriptEnabled(true);

            // On API 11 and later the web view is forced to software rendering.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            if (jsInterface == null) {
                jsInterface = new DownloadGameJsInterface(this);
            }
            // Pages can reach jsInterface under the JavaScript name "download".
            webView.addJavascriptInterface(jsInterface, "download");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCachePath(StoragePaths.getWritableRoot() + File.separator + "temp");
        // LOAD_NO_CACHE makes every load go to the network, even though the app cache is enabled
        // with its path set to a "temp" folder under the writable storage root.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(UrlHelper.signUrl(AppConstants.configFinderUrl));
    }

    /**
     * Shows the back button only when the web view has history and the first load is complete; in
     * every other case, including a null webView, the button is set to GONE.
     */
    public void updateBackButton() {
        if (backButton != null) {
            if (webView != null && webView.canGoBack() && !firstLoad) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
            }
        }
    }

    public void showLoading() {
        if (loadLayout != null) {
            loadLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadLayout != null) {
            loadLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Steps back through web history first, and only leaves the activity once there is nothing to
     * go back to.
     */
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reloading is gated by AppUtil.hasDelegateFlags for this web view's hash code. When it
     * passes, firstLoad is reset so the reloaded start page again has its history cleared and the
     * back button hidden.
     */
    public void reload() {
        if (AppUtil.hasDelegateFlags(webView.hashCode(), 2000)) {
            firstLoad = true;
            webView.loadUrl(UrlHelper.signUrl(AppConstants.configFinderUrl));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records 2 under "lastVisitPage" in the "setting" preferences each time the screen
        // resumes; commit writes it synchronously.
        getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("lastVisitPage", 2).commit();
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
    }

    /**
     * Returns true to consume the key and false to let it pass on.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Hosted inside a Changdu parent, back either navigates the web history (consumed)
                // or returns false so the parent handles it. Opened on its own, the activity
                // finishes.
                Activity activity = getParent();
                if (activity != null && (activity instanceof Changdu) && webView.canGoBack()) {
                    webView.goBack();
                } else if (activity != null && (activity instanceof Changdu)) {
                    result = false;
                } else {
                    finish();
                    result = false;
                }
                break;
            }
            // Menu is consumed with no action, since result stays true.
            case KeyEvent.KEYCODE_MENU: {
                break;
            }
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * The common_back view goes back in web history only when there is history; if not, the click
     * does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;

            default:
                break;
        }
    }

    protected void onDestroy() {
        // 配置中部分功能函数会在activity销毁时进行
        if (jsInterface != null) {
            // Released before super.onDestroy so the bridge is torn down while the activity still
            // exists.
            jsInterface.release();
        }
        super.onDestroy();
    }

    /**
     * Built as a field initializer, so it already exists when onCreate runs initViews and hands it
     * to the client.
     */
    protected SuperWebViewClient.WebClientListener webClientListener = new FindWebClientListener(this);

    /**
     * Inner, non-static client whose callbacks reach straight into the enclosing activity's
     * firstLoad, webView and view helpers.
     */
    class FindWebViewClient extends ZoneWebViewClient {

        public FindWebViewClient(BaseActivity ctx) {
            super(ctx);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            updateTitle(view.getTitle());
            // On the first finished load the history is cleared, so going back can never return to
            // a blank or pre-redirect page. firstLoad is flipped afterwards so the
            // updateBackButton call below already sees it as false.
            if (firstLoad) {
                try {
                    webView.clearHistory();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                firstLoad = false;
            }
            updateBackButton();
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Refreshes the back button at the start of every navigation as well as at its end, so
            // its visibility tracks canGoBack throughout.
            updateBackButton();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A failed load still refreshes the back button, so it is not left in a stale state.
            updateBackButton();
        }

    }
}
