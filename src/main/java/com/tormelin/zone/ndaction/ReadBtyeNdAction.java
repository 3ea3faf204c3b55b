/*
 * Routes a readbyte action by its pull_tag, and both entry points run the view-less handler. After
 * base handling, a tag other than -1 goes to the registered ByteReadListener. Without one, a
 * reflective onByteReading call on the current activity is tried, and any exception launches the
 * activity group instead; 0 is returned.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.AppUtil;
import com.tormelin.util.NumberParser;

import java.lang.reflect.Method;

public class ReadBtyeNdAction extends NdAction{
	
	/**
	 * Protected so that ReadByte18NdAction can call it directly.
	 */
	protected ByteReadListener listener;
	
	@Override
	protected int handleInWebView(WebView view, ActionUrl actionUrl, NdActionHandler handler) {
		return handleWithoutView(actionUrl, handler, false);
	}
	
	@Override
	protected int handleWithoutView(ActionUrl actionUrl,
			NdActionHandler handler, boolean bsWebView) {
		super.handleWithoutView(actionUrl, handler, false);
		if (actionUrl != null) {
			int tag = NumberParser.parseInt(actionUrl.getParam("pull_tag"), -1);
			if (tag != -1) {
				if (listener != null) {
					listener.onByteRead(tag, actionUrl);
				} else {
					try {
						// Method.invoke throws if the activity is not a ByteReadListener, and a
						// failed lookup throws too; both land in the catch.
						Method invoke = ByteReadListener.class.getMethod("onByteReading", int.class, ActionUrl.class);
						if (invoke != null) {
							invoke.invoke(getActivity(), tag, actionUrl);
						}
					} catch (Exception e) {
						Logger.error("$$  invoke default!!!");
						Bundle b = new Bundle();
						b.putString("code_visit_url", actionUrl.getRawAction());
						// The fallback opens, in a new task, the activity class AppUtil picks for
						// the raw action, passing that action as code_visit_url.
						AbstractActivityGroup.ActivityGroupHelper.launchInGroup(getActivity(),
								AppUtil.getActivityClassForStyle(actionUrl.getRawAction()), b,
								Intent.FLAG_ACTIVITY_NEW_TASK);
					}
				}
			}
		}
		return 0;
	}
	
	public void setListener(ByteReadListener listener) {
		this.listener = listener;
	}
	
	@Override
	public String getActionName() {
		return "readbyte";
	}
	
	public static interface ByteReadListener {
		public boolean onByteRead(int tag, ActionUrl actionUrl);
	}

}
