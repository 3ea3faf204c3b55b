/*
 * Opens the ticket help page in ShowInfoBrowserActivity on click. The URL goes through
 * UrlHelper.signUrl2 and is sent as the "code_visit_url" extra.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.common.UrlHelper;
import com.tormelin.zone.ShowInfoBrowserActivity;

class TicketHelpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View arg0)
    {
        // A null or empty ticketHelpUrl makes the click do nothing. ticketResponse itself is read
        // without a check, so the info fetch must have completed first.
        if (!TextUtils.isEmpty(activity.ticketResponse.ticketHelpUrl))
        {
            String helpUrl = activity.ticketResponse.ticketHelpUrl;
            Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
            intent.putExtra("code_visit_url", UrlHelper.signUrl2(activity, helpUrl));
            activity.startActivity(intent);
        }
    }
    
    private final TicketActivity activity;
    TicketHelpClickListener(TicketActivity activity)
    {
    	this.activity = activity;
    }
};
