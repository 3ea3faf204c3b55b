/*
 * Turns an ndaction:chat(...) link into a launch of the message detail screen. handleWithoutView
 * forwards to handleInWebView with no view. That method strips the wrapper, splits the body on '&'
 * into key=value pairs and fills a MessageMetaData.Entry, which is passed as the "message_user"
 * extra. It returns -1 when there is no parser or raw action, and 0 otherwise.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.SmsDetailActivity;
import com.tormelin.zone.personal.MessageMetaData;

import java.net.URLDecoder;
import java.util.StringTokenizer;

public class TalkAction extends NdAction {
	@Override
	protected int handleWithoutView(ActionUrl actionUrlParser, NdActionHandler netHandler, boolean actionPage) {
		return this.handleInWebView(null, actionUrlParser, null);
	}
	@Override
	protected int handleInWebView(WebView webView, ActionUrl actionUrlParser, NdActionHandler netHandler) {
		super.handleInWebView(webView, actionUrlParser, netHandler);
		if (actionUrlParser == null) {
			return -1;
		}
		String action = actionUrlParser.getRawAction();
		if(TextUtils.isEmpty(action)) {
			return -1;
		}
		// Removing the prefix and then the last character relies on the action ending with ')'.
		// For example, "ndaction:chat(userid=7&nick=Al)" becomes "userid=7&nick=Al".
		action = action.trim().replace("ndaction:chat(", "");
		action = action.substring(0, action.length() - 1);
		MessageMetaData.Entry ms = new MessageMetaData.Entry();
		StringTokenizer st = new StringTokenizer(action, "&", false);
		while (st.hasMoreElements()) {
			String line = st.nextToken();
			String[] keyValue = line.split("=");
			// A pair with no '=' is skipped, and so is one with more than one '=', such as
			// "nick=a=b", which splits into three parts. Keys match regardless of case, and
			// unknown keys are ignored.
			if (keyValue == null || keyValue.length != 2) {
				continue;
			}
			if (TextUtils.isEmpty(keyValue[0]) || TextUtils.isEmpty(keyValue[1])) {
				continue;
			}
			if (keyValue[0].equalsIgnoreCase("headurl")) {
				ms.headUrl = keyValue[1];
			} else if (keyValue[0].equalsIgnoreCase("userid")) {
				ms.uid = keyValue[1];
			} else if (keyValue[0].equalsIgnoreCase("nick")) {
				ms.nickName = URLDecoder.decode(keyValue[1]);
			}else if (keyValue[0].equalsIgnoreCase("source")) {
				ms.noRead = Integer.valueOf(keyValue[1]);
			}
		}
		Intent intent = new Intent(getActivity(),SmsDetailActivity.class);
		intent.putExtra("message_user",ms);
        getActivity().startActivity(intent);
		return 0;
	}
	@Override
	public String getActionName() {
		return "talk";
	}
}
