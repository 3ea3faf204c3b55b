/*
 * Downloads a command string from the action URL and acts on it. A "msg" command gives a message
 * and, after a "$$" separator, a pending action; an "action" command is itself the pending action.
 * When a message is present, MSG_SHOW_MESSAGE is sent to a DynamicActionHandler on the activity's
 * main looper. Otherwise the pending action is parsed with the "action:" prefix and run through
 * the matching NdAction.
 */
package com.tormelin.zone.ndaction;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.DownloadManager;
import com.tormelin.download.DownloadHelper;

public class DynamicNdAction extends NdAction {
	private static final String ACTION_PREFIX = "action";
	private static final String SEPARATOR_COLON = ":";
	private static final int MSG_SHOW_MESSAGE = 4501;
	private static final int MSG_HEADER_LENGTH;
	private static final String MSG_SEPARATOR = "$$";
	private static final int SEPARATOR_LENGTH;
	private static final String PREFIX_MSG = "msg";
	
	static {
		// MSG_HEADER_LENGTH is 4 ("msg" plus the colon) and SEPARATOR_LENGTH is 2. parseCommand
		// uses both as substring offsets.
		MSG_HEADER_LENGTH = PREFIX_MSG.length() + SEPARATOR_COLON.length();
		SEPARATOR_LENGTH = MSG_SEPARATOR.length();
	}
	
	WebView webView;
	String message = null;
	private String pendingAction = null;
	/**
	 * Built when the instance is created and tied to the activity's main looper, so messages sent
	 * to it are handled on that looper's thread.
	 */
	private Handler handler = new DynamicActionHandler(this, getActivity().getMainLooper());
	
	void executePendingAction(WebView webView){
		try {
			// pendingAction can be null when only a message was sent. Any failure while parsing or
			// running the action is logged, not thrown.
			ActionUrl actionUrl = ActionUrl.parseWithPrefix(pendingAction, ACTION_PREFIX + SEPARATOR_COLON);;
			if(actionUrl != null){
				NdAction ndAction = NdAction.createAction(getActivity(), actionUrl.getAction());
				if(ndAction != null){
					ndAction.setActivity(getActivity());
					ndAction.execute2(webView, actionUrl, null, false);
				}
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	private void parseCommand(String command){
		if(command.startsWith(PREFIX_MSG)){
			int separatorIndex = command.indexOf(MSG_SEPARATOR);
			// With no separator, everything after the header is the message, so "msg:hello" gives
			// "hello".
			if(separatorIndex < 0){
				message = command.substring(MSG_HEADER_LENGTH);
			} else if(separatorIndex >= MSG_HEADER_LENGTH){
				message = command.substring(MSG_HEADER_LENGTH, separatorIndex);
				pendingAction = command.substring(separatorIndex + SEPARATOR_LENGTH);
			} else{
				// A separator before offset 4, as in "msg$$x", shows a toast and sets nothing.
				ToastUtils.showResShort(R.string.msg_error);
			}
		} else if(command.startsWith(ACTION_PREFIX)){
			pendingAction = command;
		}
	}

	@Override
	protected int handleInWebView(WebView webView, ActionUrl actionUrl,
			NdActionHandler handler) {
		super.handleInWebView(webView, actionUrl, handler);
		this.webView = webView;
		// Downloads the command text with a GET request and waits for it; an empty or null result
		// makes the method return -1.
		String command = DownloadManager.create(DownloadHelper.HttpMethod.get).downloadString(actionUrl.getUrl(), -1);
		if(TextUtils.isEmpty(command))
			return -1;
		parseCommand(command);
		// Only one of the two happens here: when a message is present, the pending action is not
		// run directly by this method.
		if(!TextUtils.isEmpty(message)){
			this.handler.sendEmptyMessage(MSG_SHOW_MESSAGE);
		} else{
			executePendingAction(webView);
		}
		return 0;
	}

	@Override
	public String getActionName() {
		return "__dynamic";
	}

}
