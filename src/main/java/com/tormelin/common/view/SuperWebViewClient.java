/*
 * Abstract WebViewClient that reports page start, finish, errors and url requests to a
 * WebClientListener, lazily defaulting to DefaultWebClientListener. shouldOverrideUrlLoading turns
 * well-formed sms: links into a send-message intent, handles /cd_book commands itself in
 * processDBook, and sends other urls through ZoneConfig.passThroughUrl to NdActionRouter with the
 * optional NdActionHandler. The address recorded in onPageStarted is reused by the whole-book
 * caching path, which redirects the listener to it with &loadding=1 or &cached=1 appended.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.webbook.WebBookRepository;
import com.tormelin.zone.DefaultWebClientListener;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.ZoneConfig;
import com.ralmetix.util.SslErrorPolicy;

import java.net.URLDecoder;

public abstract class SuperWebViewClient extends WebViewClient {
	private WebClientListener weibClientListener;
	
	private BaseActivity baseActivity;
    /**
     * Set in onPageStarted; processDBook and CacheHandler build redirect addresses from it, so
     * they rely on a page having started first.
     */
    private String thisUrl;

	private NdActionHandler ndActionHandler = null;
	
	/**
	 * Afterwards sms links fall through and routing is skipped, so shouldOverrideUrlLoading still
	 * returns true without loading anything.
	 */
	public void releaseClose(){
		this.baseActivity = null;
	}

	public void setWebClientListener(WebClientListener webClientListener) {
		this.weibClientListener = webClientListener;
	}

	public SuperWebViewClient(BaseActivity baseActivity) {
		super();
		this.baseActivity = baseActivity;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

        this.thisUrl = url;

		// InnerWebView instances get initState at each page start and resetBlocked at each finish;
		// other WebView types get only the listener calls.
		if (null != view && view instanceof WebGroup.InnerWebView)
			((WebGroup.InnerWebView)view).initState();
		
		this.getWebClientListener().onLoadStarted();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		if ((null != view) && (view instanceof WebGroup.InnerWebView))
			((WebGroup.InnerWebView)view).resetBlocked();
		
		this.getWebClientListener().onLoadFinished();
		
		if (view != null)
			view.requestFocus();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		if (view != null) {
			// The built-in error page is loaded into the same view in place of the failing address
			// before the listener hears onLoadError.
			view.loadUrl("file:///android_asset/NetConnectError.htm");
			
			if (null != view && view instanceof WebGroup.InnerWebView)
				((WebGroup.InnerWebView)view).initHooks();
			
			this.getWebClientListener().onLoadError();
			
			view.requestFocus();
		}
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// SslErrorPolicy alone decides proceed or cancel; initHooks, onLoadError and the focus
		// request follow whichever answer is given.
		if (SslErrorPolicy.trustSslError(view, error))
			handler.proceed();
		else
			handler.cancel();
		
		if ((null != view) && (view instanceof WebGroup.InnerWebView))
			((WebGroup.InnerWebView)view).initHooks();
		
		this.getWebClientListener().onLoadError();
		
		if (view != null)
			view.requestFocus();
	}

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
    	boolean done = true;

    	Logger.debug("url="+url);
    	
    	// Example: sms:555?body=hi%20there splits into sms:555 and body=hi%20there, giving an
    	// smsto:555 intent whose body decodes to "hi there". Without exactly one '?' or without an
    	// activity the url falls through to normal routing.
    	if(url!= null && url.startsWith("sms:")){
    		String[] smsInfos = url.split("\\?");
    		if(smsInfos != null && smsInfos.length==2 && smsInfos[1].length() >= "body=".length() && baseActivity!=null){
    			Uri uri = Uri.parse("smsto:"+smsInfos[0].substring("sms:".length()));
    			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
    			intent.putExtra("sms_body", URLDecoder.decode(smsInfos[1].substring("body=".length())));
    			baseActivity.startActivity(intent);
    			return true;
    		}
    	}else if(url != null && url.contains("/cd_book")){
    		// processDBook returns null on every path, so any url containing /cd_book is consumed
    		// here and never reaches the router.
    		url = processDBook(url);
    		if(TextUtils.isEmpty(url))
    			return true;
    	}
        String passUrl = ZoneConfig.passThroughUrl(url);
        
        this.getWebClientListener().onUrlRequested();
        
        if (baseActivity != null)
        	done = NdActionRouter.create(getBaseActivity()).navigate(view, passUrl, new WebClientDelegate(this), ndActionHandler, false);

        return done;
    }

    protected BaseActivity getBaseActivity() {
		return baseActivity;
	}

    protected WebClientListener getWebClientListener() {
    	// Checked again inside the class lock so two threads cannot each create a default
    	// listener; callers never get null.
    	if (null == weibClientListener)
    		synchronized (SuperWebViewClient.class) {
    			if (null == weibClientListener)
    				weibClientListener = new DefaultWebClientListener();
			}
    	
		return weibClientListener;
	}

    /**
     * 整本缓存完成后，去掉加载标记并以&cached=1重新加载当前地址
     */
    private class CacheHandler extends Handler{

    	@Override
    	public void handleMessage(Message msg) {
    		thisUrl = thisUrl.replace("&loadding=1", "");
			getWebClientListener().onLoadRedirect(thisUrl+"&cached=1");
    	}
    	
    }

    public void setNdActionHandler(NdActionHandler ndActionHandler) {
        this.ndActionHandler = ndActionHandler;
    }

    private String processDBook(String url){
		// Takes everything after the slash of /cd_book: for a url ending in /cd_bookdir(12,34) the
		// command is cd_bookdir(12,34), the wrapper becomes 12,34) and, cut at the last ')',
		// yields params 12 and 34.
		String bookCommand = url.substring(url.indexOf("/cd_book", 0) + 1,
				url.length()).trim();
		if (bookCommand != null
				&& (bookCommand.startsWith("cd_bookreadchapter(")
						|| bookCommand.startsWith("cd_bookallsave(")
						|| bookCommand.startsWith("cd_bookread(") || bookCommand
						.startsWith("cd_bookdir("))) {

			String paramWrapper = "";
			if (bookCommand.startsWith("cd_bookreadchapter(")) {
				paramWrapper =bookCommand.substring("cd_bookreadchapter(".length(),bookCommand.length());
			} else if (bookCommand.startsWith("cd_bookallsave(")) {
				paramWrapper =bookCommand.substring("cd_bookallsave(".length(),bookCommand.length());
			} else if (bookCommand.startsWith("cd_bookread(")) {
				paramWrapper =bookCommand.substring("cd_bookread(".length(),bookCommand.length());
			} else if (bookCommand.startsWith("cd_bookdir(")) {
				paramWrapper =bookCommand.substring("cd_bookdir(".length(),bookCommand.length());
			}

			int endIndex = paramWrapper.lastIndexOf(')');
			// A ')' at index 0, as in cd_bookdir(), is not cut, leaving the single param ")" that
			// fails the count check below.
			if (endIndex > 0)
				paramWrapper= paramWrapper.substring(0, endIndex);
				
			int viewThisUrlPos = paramWrapper.lastIndexOf("http");
			String viewRealUrl = null;
			// A trailing http address is split off the params, and the one character before it,
			// the separating comma, is dropped.
			if(viewThisUrlPos >0){
				viewRealUrl = paramWrapper.substring(viewThisUrlPos);
				paramWrapper= paramWrapper.substring(0, viewThisUrlPos-1);
			}
		
			String[] params = paramWrapper.split(",");
			if(params == null){
				ToastUtils.showResShort(R.string.read_identity_chapter_fail);
			}

			if (bookCommand.startsWith("cd_bookreadchapter(")) {
				// Needs five params with the first three non-empty; all five reach openBookChapter
				// only when the activity is a ShowInfoBrowserActivity.
				if(params.length <5){
					ToastUtils.showResShort(R.string.read_identity_chapter_fail);
					return null;
				}
				if(TextUtils.isEmpty(params[0]) ||TextUtils.isEmpty(params[1]) ||TextUtils.isEmpty(params[2])){
					ToastUtils.showResShort(R.string.read_identity_chapter_fail);
				}else{
					if (baseActivity != null
							&& baseActivity instanceof ShowInfoBrowserActivity) {
						((ShowInfoBrowserActivity) baseActivity)
								.openBookChapter(params[0], params[1],
										params[2], params[3], params[4]);
					
					}
				}
			} else if (bookCommand.startsWith("cd_bookallsave(")) {
				if (params.length < 2) {
					ToastUtils.showResShort(R.string.read_identity_chapter_fail);
					return null;
				}
				if (TextUtils.isEmpty(params[0]) || TextUtils.isEmpty(params[1])) {
					ToastUtils.showResShort(R.string.read_identity_chapter_fail);
				} else {
					// Progress 0 starts a status query answering through a new CacheHandler and,
					// when that status is 0, reloads with &loadding=1; 100 or more strips
					// &loadding=1 and reloads with &cached=1; anything between only toasts the
					// percentage.
					int process = WebBookRepository.INSTANCE.getProgress(params[0], params[1]);
					if (process == 0) {
						int status = WebBookRepository.INSTANCE.queryStatus(params[0], params[1], new CacheHandler());
						if (status == 0)
							this.getWebClientListener().onLoadRedirect(this.thisUrl + "&loadding=1");
					}else if(process>=100){
						thisUrl=this.thisUrl.replace("&loadding=1", "");
						this.getWebClientListener().onLoadRedirect(this.thisUrl+"&cached=1");
					} else {
						ToastUtils.showShort(ApplicationInit.appContext.getString(R.string.webbook_all_saving, process));
					}
				}
			} else if (bookCommand.startsWith("cd_bookread(")) {
				if(params.length <2){
					ToastUtils.showResShort(R.string.read_identity_chapter_fail);
					return null;
				}
				if(baseActivity!=null && !TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1])){
					// The book name comes from the setting preferences under
					// dbwebbook_<p0>_<p1>_bookName, defaulting to empty, and the chapter opens
					// with -1 as the last argument.
					String bookName = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("dbwebbook_"+params[0]+"_"+params[1]+"_bookName", "");
					FileBrowserHelper.openWebChapter(baseActivity,params[0], params[1],bookName,-1);
				}
			} else if (bookCommand.startsWith("cd_bookdir(")) {
				if(params.length <2){
					ToastUtils.showResShort(R.string.read_identity_chapter_fail);
					return null;
				}
				if (!TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1])
						&& baseActivity != null
						&& baseActivity instanceof ShowInfoBrowserActivity) {
					((ShowInfoBrowserActivity) baseActivity)
							.openBookChapterList(params[0], params[1]);
				}

			}
		
		}
		// Assigning null to the parameter has no outside effect; the method returns null whether
		// or not a command matched.
		return url = null;
	}

	/**
	 * Fired by this client: onLoadStarted and onLoadFinished from the page lifecycle, onLoadError
	 * from network and SSL errors, onUrlRequested before routing, onLoadRedirect with a rebuilt
	 * address from book caching.
	 */
	public interface WebClientListener {
		public void onLoadStarted();

		public void onLoadFinished();

		public boolean onLoadRedirect(String url);

		public void onLoadError();

		public void onUrlRequested();
	}
}
