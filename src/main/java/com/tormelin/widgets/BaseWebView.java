/*
 * A WebView whose constructors each turn off the built-in zoom controls once the superclass has
 * been built, whichever constructor the inflater or caller uses.
 */
package com.tormelin.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BaseWebView extends WebView{
	public BaseWebView(Context context) {
		super(context);
        initSettings();
	}
	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initSettings();
	}
	public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        initSettings();
	}
	/**
	 * The four-argument constructor with privateBrowsing is marked for API 11 and above.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BaseWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
        initSettings();
	}

    /**
     * Called at the end of every constructor, so every way of creating the view gets the same
     * settings.
     */
    private void initSettings() {
        getSettings().setBuiltInZoomControls(false);
    }
    
}
