/*
 * Opens the phone binding screen for the signed-in user, passing the account, the phone and a from
 * flag, and starts it for a result. When there is no session it returns -1 and opens nothing.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.PhoneBindingActivity;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

public class ToBindPhoneAction extends NdAction {

    @Override
    protected int handleWithoutView(ActionUrl actionUrlParser, NdActionHandler netHandler, boolean actionPage) {
    	return this.handleInWebView(null, actionUrlParser, null);
    }

    @Override
    protected int handleInWebView(WebView webView, ActionUrl actionUrlParser, NdActionHandler netHandler) {
    	super.handleInWebView(webView, actionUrlParser, netHandler);
    	if(actionUrlParser == null)
    		return -1;

    	UserInfo2 user = UserSessionManager.getCurrentSession();
    	if (user == null) {
			return -1;
		}
    	
        Intent intent = new Intent(getActivity(), PhoneBindingActivity.class);
        intent.putExtra("account", user.getAccount());
        intent.putExtra("phone", user.getPhone());
        intent.putExtra("from", true);
        // When the action carries a URL, the raw action text is passed on as the "webshare" extra.
        // Every occurrence of the text returned by getAction is replaced by "webshare" first.
        if(!TextUtils.isEmpty(actionUrlParser.getUrl())){
        	String action = actionUrlParser.getRawAction().replace(actionUrlParser.getAction(), "webshare");
        	intent.putExtra("webshare", action);
        }
        getActivity().startActivityForResult(intent, 349474);
        
        return 0;
    }

    @Override
    public String getActionName() {
    	return "gotobindphone";
    }
}
