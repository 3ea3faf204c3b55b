/*
 * Catches web links containing "voiceinweb" and opens RealVoiceActivity in their place; all other
 * links go through the normal FindWebViewClient handling.
 */
package com.tormelin.finder;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.BaseActivity;
import com.tormelin.realvoice.RealVoiceActivity;

class VoiceLinkWebViewClient extends FindActivity.FindWebViewClient {

	VoiceLinkWebViewClient(FindActivity findActivity, BaseActivity ctx) {
		// A qualified super call is required because FindWebViewClient is an inner class of
		// FindActivity and needs an enclosing instance.
		findActivity.super(ctx);
		
		this.outerActivity = findActivity;
	}

	final FindActivity outerActivity;
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = false;
        // Returning true tells the web view not to load the URL itself, since a native screen is
        // opened instead.
        if(url.indexOf("voiceinweb")>-1){
        	Intent it = new Intent(outerActivity, RealVoiceActivity.class);
        	outerActivity.startActivity(it);
        	result = true;
        }else {
        	result = super.shouldOverrideUrlLoading(view, url);
		}
		return result;
	}

}
