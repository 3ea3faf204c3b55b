/*
 * Watches every request of the comic reader page, hands navigation decisions to the presenter, and
 * removes share and ad boxes from loaded pages by injecting small $-selector scripts. Each
 * intercepted request is reported to the presenter so chapter ids get recorded. Requests carrying
 * chapter_id also reschedule a delayed injection through one shared ScriptInjectRunnable, so a
 * burst of chapter requests gives a single injection one second after the last. A finished page
 * load shifts the scroll position and injects the scripts at once.
 */
package com.tormelin.mvp.webcartoon;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.LogUtil;

class CartoonWebViewClient extends WebViewClient {
    final CartoonWebReadActivity activity;
    /**
     * Created on the first chapter request and reused afterwards, so removeCallbacks can cancel
     * the instance posted before. It stays bound to the first WebView it was built with.
     */
    Runnable pendingRunnable = null;

    CartoonWebViewClient(CartoonWebReadActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      String url) {
        CartoonWebContract.WebReadPresenter webPresenter =
                this.activity.getPresenter();
        // This runs for every resource request, not only page navigations; the presenter acts only
        // on URLs containing chapter_id.
        webPresenter.reportUrl(url);
        if (url.contains("chapter_id") && view != null) {
            // Re-inject the scripts once chapter requests have settled
            if (pendingRunnable == null) {
                pendingRunnable =
                    new ScriptInjectRunnable(this, view);
            }
            // Cancelling before posting debounces the injection. For example, requests at 0 ms and
            // 600 ms leave only the second post, so the scripts run once at 1600 ms.
            view.removeCallbacks(pendingRunnable);
            view.postDelayed(pendingRunnable, 1000L);
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (AppConfig.debugLogEnabled) {
            LogUtil.error("======================url=" + url + "=============isOverTime" + this.activity.getPresenter().isNightMode());
        }
        // Returning true stops the web view from loading the URL itself. The presenter returns
        // true when it takes the URL as a chapter page, a reload or another ndaction.
        return this.activity.getPresenter().isChapterCached(url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Shifts the page 20 pixels down after every load; setScrollY exists only from API 14,
            // hence the version check.
            webView.setScrollY(20);
        }
        this.injectScripts(webView);
    }

    // Removes the share box and the ad box from the page
    final void injectScripts(WebView webView) {
        // Each script goes in as a separate javascript: load, and each function definition
        // precedes its call so that noShare and noAd exist when they are invoked.
        webView.loadUrl("javascript:" + this.getShareHideScript());
        webView.loadUrl("javascript:" + this.getShareHideCall());
        webView.loadUrl("javascript:" + this.getAdHideScript());
        webView.loadUrl("javascript:" + this.getAdHideCall());
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    /**
     * Builds the noShare function, which removes the page elements with class share-box.
     */
    public String getShareHideScript() {
        StringBuilder funcBuilder =
                new StringBuilder("function noShare(){");
        funcBuilder.append("var share =$('.share-box');");
        funcBuilder.append("share.remove();");
        funcBuilder.append("}");
        return funcBuilder.toString();
    }

    public String getShareHideCall() {
        return "noShare()";
    }

    public String getAdHideScript() {
        StringBuilder funcBuilder =
                new StringBuilder("function noAd(){");
        funcBuilder.append("var share =$('#mt_cpm_box');");
        // In debug builds noAd first alerts the selection, which CartoonChromeClient then logs.
        if (AppConfig.debugLogEnabled) {
            funcBuilder.append("{ alert(share);}");
        }
        funcBuilder.append("share.remove();");
        funcBuilder.append("}");
        return funcBuilder.toString();
    }

    public String getAdHideCall() {
        return "noAd()";
    }
}
