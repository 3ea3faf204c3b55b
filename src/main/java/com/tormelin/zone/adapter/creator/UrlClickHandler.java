/*
 * Takes over every link a WebView would load. A "tel:" link opens the dialer with the number
 * filled in. Any other non-empty URL is signed by UrlHelper.signUrl2 and opened in
 * ShowInfoBrowserActivity.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.UrlHelper;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdAction;

class UrlClickHandler implements NdAction.UrlOverrideListener
{
    UrlClickHandler(IntroduceItemCreator.UrlWebViewClient owner)
    {
        this.owner = owner;
    }

    public boolean shouldOverrideUrl(WebView view, String url)
    {
        if(!TextUtils.isEmpty(url))
        {
            if(url.startsWith("tel:"))
            {
                Uri uri = Uri.parse(url);
                Intent intent;
                // ACTION_DIAL only shows the number in the dialer; it does not place the call.
                intent = new Intent("android.intent.action.DIAL", uri);
                owner.context.startActivity(intent);
            }
            else
            {
            	Intent intent;
                intent = new Intent(owner.context, ShowInfoBrowserActivity.class);
                intent.putExtra("code_visit_url", UrlHelper.signUrl2(owner.context, url));
                owner.context.startActivity(intent);
            }
        }
        // Returning true keeps the WebView from loading the URL itself, including when the URL is
        // empty.
        return true;
    }

    final IntroduceItemCreator.UrlWebViewClient owner;
}
