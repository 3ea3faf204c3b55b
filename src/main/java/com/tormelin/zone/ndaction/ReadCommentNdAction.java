/*
 * Routes a readcomment action by pull_tag. After base view-less handling with bsWebView forced
 * false, a tag other than -1 goes to the registered CommentReadListener, or else to a reflective
 * onByteReading call on the current activity. Exceptions are only logged, and 0 is returned.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.NumberParser;

import java.lang.reflect.Method;

public class ReadCommentNdAction extends NdAction {
	
	private CommentReadListener listener;
	
	@Override
	protected int handleWithoutView(ActionUrl actionUrl,
			NdActionHandler handler, boolean bsWebView) {
		super.handleWithoutView(actionUrl, handler, false);
		if (actionUrl != null) {
			int tag = NumberParser.parseInt(actionUrl.getParam("pull_tag"), -1);
			if (tag != -1) {
				if (listener != null) {
					listener.onCommentRead(tag, actionUrl);
				} else {
					try {
						// Unlike ReadBtyeNdAction there is no fallback launch: a failed lookup or
						// invoke is only logged.
						Method invoke = CommentReadListener.class.getMethod("onByteReading", int.class, ActionUrl.class);
						if (invoke != null) {
							invoke.invoke(getActivity(), tag, actionUrl);
						}
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
		}
		return 0;
	}
	
	public void setListener(CommentReadListener listener) {
		this.listener = listener;
	}
	
	@Override
	public String getActionName() {
		return "readcomment";
	}
	
	public static interface CommentReadListener {
		public boolean onCommentRead(int tag, ActionUrl actionUrl);
	}

}
