/*
 * Opens a fixed social page, preferring the installed app of the named package and falling back to
 * the https page. The package's versionCode chooses between two app link forms. A missing package
 * throws NameNotFoundException, which leaves uri null, so the web address is used.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.tormelin.ApplicationInit;

public class ToFaceBookNdAction extends NdAction {
    
    @Override
    protected int handleWithoutView(ActionUrl actionUrlParser, NdActionHandler netHandler, boolean actionPage) {
    	return this.handleInWebView(null, actionUrlParser, null);
    }

    @Override
    protected int handleInWebView(WebView webView, ActionUrl actionUrlParser, NdActionHandler netHandler) {
    	if(actionUrlParser == null)
    		return -1;
    	
    	final String FACEBOOK_PAGE_URL = "https://www.facebook.com/samplereader/";
    	final int VERSION_CODE_FOR_FACEBOOK_EXTRA_URL = 3002850;
    	String uri = null;
    	
    	PackageManager pm = ApplicationInit.appContext.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo("com.facebook.katana", 0);
			// Versions at or above the threshold use the facewebmodal form that wraps the page
			// URL. Older versions use the page form.
			if (pi.versionCode >= VERSION_CODE_FOR_FACEBOOK_EXTRA_URL) {
		    	uri = "fb://facewebmodal/f?href=" + FACEBOOK_PAGE_URL;
			}else{
				 uri = "fb://page/samplereader";
			} 
		} catch (PackageManager.NameNotFoundException e) {
		}

    	if(uri == null)
    		uri = FACEBOOK_PAGE_URL;
    	
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The intent is started from the application context, which has no task of its own.
        // FLAG_ACTIVITY_NEW_TASK is therefore required, otherwise startActivity throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setData(Uri.parse(uri));
        ApplicationInit.appContext.startActivity(intent);
		
		return 0;
    }

    @Override
    public String getActionName() {
    	return "facebook";
    }
}
