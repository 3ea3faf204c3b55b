/*
 * WebView wrapper that ignores loadUrl, loadData and loadDataWithBaseURL once destroy has run:
 * destroy sets blocked before calling the superclass, and the three load overrides forward only
 * while blocked is false. Each constructor clears the flag through initState, and nothing else
 * shown resets it, so a destroyed instance stays blocked.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tormelin.widgets.BaseWebView;

public  class SuperWebView extends BaseWebView {
	private boolean blocked;

    public SuperWebView(Context context) {
        super(context);
    	initState();
    }

    public SuperWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    	initState();
    }

    public SuperWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    	initState();
    }
    
    private void initState(){
    	resetBlocked();
    	initHooks();
    }
    
    private void resetBlocked(){
    	blocked = false;
    }
    
    private void initHooks(){
    	// 目前无需额外初始化
    }

    @Override
    public void loadUrl(String url) {
    	if (!blocked)
    		super.loadUrl(url);
    }
    
    @Override
    public void loadData(String data, String mimeType, String encoding) {
    	if (!blocked)
    		super.loadData(data, mimeType, encoding);
    }
    
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data,
    		String mimeType, String encoding, String historyUrl) {
    	if (!blocked)
    		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

	@Override
	public void destroy() {
		// Set before super.destroy so a load issued during or after teardown is dropped.
		blocked = true;
		super.destroy();
    }

}
