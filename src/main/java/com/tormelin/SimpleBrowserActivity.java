/*
 * Shows the page given in the "url" extra in a ProgressWebView with JavaScript and DOM storage
 * turned on. The back key steps through page history and closes the screen when there is none;
 * close destroys the WebView before finishing. start builds the intent other screens use to open
 * it.
 */
package com.tormelin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tormelin.common.view.NavigationBar;
import com.tormelin.download.url.ProgressWebView;
import com.tormelin.skin.SkinManager;

public class SimpleBrowserActivity extends BaseActivity {
    ProgressWebView webView;
    NavigationBar navigationBar;
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_browser);
        bindViews();
        navigationBar.setUpLeftListener(new BackClickListener(this));
        navigationBar.setUpRightView(0, R.string.close, R.drawable.btn_topbar_edge_selector, new CloseClickListener(this));
        navigationBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_topbar_edge_selector"));
        // Null when the activity starts without a "url" extra; the value goes to loadUrl
        // unchanged.
        url = getIntent().getStringExtra("url");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setDownloadListener(new BrowserDownloadListener(this));
        webView.setWebViewClient(new ThemeConfig(this));
        webView.loadUrl(url);
    }

    private void bindViews() {
        webView = (ProgressWebView) findViewById(R.id.webview);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
    }

    final void close() {
        if (webView != null) {
            webView.destroy();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns true in both branches, so default back handling never also runs; other keys
        // go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    public final static void start(Context context, String url) {
        Intent intent = new Intent(context, SimpleBrowserActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

}
