/*
 * Handles the "installsoft" action by asking the user to confirm network use, with an
 * InstallSoftResultCallback that holds this action and its URL. The viewless path runs the same
 * code with a null WebView and a null handler. A separate login dialog builder wires its buttons
 * to listener objects bound to this action.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.bookread.ndb.ui.DialogHelper;
import com.tormelin.common.widget.dialog.ChoiceDialog;

public class InstallSoftNdAction extends NdAction {

	@Override
	protected int handleInWebView(WebView webView, ActionUrl actionUrl,
			NdActionHandler handler) {
		super.handleInWebView(webView, actionUrl, handler);
		DialogHelper.confirmNetworkUse(getActivity(), new InstallSoftResultCallback(this, actionUrl));
		return 0;
	}


	@Override
	protected int handleWithoutView(ActionUrl actionUrl,
			NdActionHandler handler, boolean hasDialog) {
		return handleInWebView(null, actionUrl, null);
	}


	@Override
	public String getActionName() {
		return "installsoft";
	}
	
	/**
	 * Builds a dialog with the hite_humoral title and the dowmload_app_login_hint message. The
	 * login button goes to InstallSoftLoginListener with the given activity, and the cancel button
	 * goes to InstallSoftCancelListener.
	 */
	@SuppressWarnings("deprecation")
	private void showLoginDialog(Activity context) {   
		ChoiceDialog.ChoiceDialogBuilder builder = new ChoiceDialog.ChoiceDialogBuilder(context);
		builder.setTitle(R.string.hite_humoral);   
		builder.setMessage(R.string.dowmload_app_login_hint);   
		builder.setPositiveButton(R.string.title_btn_login, new InstallSoftLoginListener(this,context));   
		builder.setNegativeButton(R.string.cancel, new InstallSoftCancelListener(this));   
		builder.show();   
	} 

}
