/*
 * Opens the message detail screen in feedback mode from an action with exactly three
 * comma-separated arguments: nick, user id and head URL. These are put into a
 * MessageMetaData.Entry, and isFeedBack is set to true. Any other argument count returns -1.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.SmsDetailActivity;
import com.tormelin.zone.personal.MessageMetaData;

import java.net.URLDecoder;

public class ToUmengFeedbackAction extends NdAction {
	
	@Override
	protected int handleWithoutView(ActionUrl actionUrlParser,NdActionHandler netHandler, boolean actionPage) {
		return this.handleInWebView(null, actionUrlParser, null);
	}

	@Override
	protected int handleInWebView(WebView webView,ActionUrl actionUrlParser, NdActionHandler netHandler) {
		super.handleInWebView(webView, actionUrlParser, netHandler);
		if (actionUrlParser == null) {
			return -1;
		}

		String action = actionUrlParser.getRawAction();
		if (TextUtils.isEmpty(action)) {
			return -1;
		}
		action = action.trim().replace("ndaction:toumengfeedback(", "");
		action = action.substring(0, action.length() - 1);
		MessageMetaData.Entry ms = new MessageMetaData.Entry();
		String[] keyValue = action.split(",");
		if (keyValue == null || keyValue.length != 3) {
			return -1;
		}

		ms.nickName = URLDecoder.decode(keyValue[0]);
		ms.uid = keyValue[1];
		ms.headUrl = keyValue[2];

		Intent intent = new Intent(getActivity(), SmsDetailActivity.class);
		intent.putExtra("message_user", ms);
		intent.putExtra("isFeedBack", true);
		getActivity().startActivity(intent);
		return 0;
	}

	@Override
	public String getActionName() {
		return "toumengfeedback";
	}
}
