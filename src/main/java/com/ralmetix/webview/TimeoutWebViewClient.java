/*
 * A WebViewClient that shows a loading view while pages load and hides it when a page finishes or
 * fails. Each onPageStarted replaces the Timer with a new one-shot ProgressTimeoutTask. If
 * progress is still below 100 after timeoutMillis, that task toasts and messages the Handler,
 * whose callback hides the loading view. Links are offered to UrlHandlerRegistry before the
 * WebView loads them. activity stays null until init is called, so no loading view is shown or
 * hidden before then.
 */
package com.ralmetix.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralmetix.app.BaseActivity;
import com.ralmetix.core.callback.PageFinishedListener;
import com.ralmetix.scheme.ActionHandler;
import com.ralmetix.scheme.UrlHandlerRegistry;
import com.ralmetix.util.SslErrorPolicy;

import java.util.Timer;

public class TimeoutWebViewClient extends WebViewClient {
    Activity activity;
    private boolean showBackButton = false;
    private boolean hideLoading = false;
    private int timeoutMillis = 30000;
    /**
     * Starts true and only ever turns false, in shouldOverrideUrlLoading when no page start is
     * pending.
     */
    private boolean loadingPending = true;
    /**
     * Counts page starts since the last finish, error or intercepted link.
     */
    private int pendingLoads = 0;
    protected PageFinishedListener listener = null;
    Timer timer;
    /**
     * The Handler binds to the Looper of the thread that builds this client, so it must be built
     * on a thread that has one. Timeout messages are handled on that thread.
     */
    Handler handler = new Handler(new TimeoutHandlerCallback(this));

    public void init(Activity activity, boolean showBackButton, boolean hideLoading) {
        this.activity = activity;
        this.showBackButton = showBackButton;
        this.hideLoading = hideLoading;
    }

    /**
     * Cancelling the previous timer means only the most recent page start can time out.
     */
    private void startTimeout(WebView view) {
        if (this.timer != null) {
            try {
                this.timer.cancel();
                this.timer.purge();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.timer = new Timer();
        Timer current = this.timer;
        ProgressTimeoutTask task = new ProgressTimeoutTask(this, view);
        // Fires once after timeoutMillis: the task cancels the timer on its first run.
        current.schedule(task, (long) this.timeoutMillis, 1L);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Example: following a link after a page has finished (count 0) turns loadingPending off
        // for good, while following one mid-load keeps it on. In both cases the count is reset.
        if (this.pendingLoads == 0) {
            this.loadingPending = false;
        }

        this.pendingLoads = 0;
        // When a handler is registered for the URL, it takes over and the view does not navigate.
        // Otherwise the URL loads in the same view. Returning true stops the WebView from loading
        // it by itself.
        ActionHandler action = UrlHandlerRegistry.getInstance().find(url);
        if (action != null) {
            action.run(this.activity, Boolean.valueOf(this.showBackButton));
        } else {
            view.loadUrl(url);
        }

        return true;
    }

    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    public void onPageFinished(WebView view, String url) {
        this.pendingLoads = 0;
        super.onPageFinished(view, url);
        if (this.activity instanceof BaseActivity) {
            ((BaseActivity) this.activity).hideLoadingView();
        }
        if(listener!=null){
            listener.onPageFinished();
        }
        // Stopping the timer here keeps the timeout toast from appearing after the page has
        // finished.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        ++this.pendingLoads;
        super.onPageStarted(view, url, favicon);
        // With hideLoading set, the loading view shows only while loadingPending is still true.
        // Without hideLoading, it shows on every page start.
        if (!this.hideLoading || this.loadingPending) {
            if (this.activity instanceof BaseActivity) {
                ((BaseActivity) this.activity).showLoadingView();
            }
        }

        this.startTimeout(view);
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.pendingLoads = 0;
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (this.activity instanceof BaseActivity) {
            ((BaseActivity) this.activity).hideLoadingView();
        }

        // The timer may not exist yet if an error arrives before onPageStarted.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
        }
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // If the policy refuses, cancel aborts the load instead of continuing over the bad
        // certificate.
        if (SslErrorPolicy.trustSslError(view, error)) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }

    public void setListener(PageFinishedListener listener) {
        this.listener = listener;
    }
}
