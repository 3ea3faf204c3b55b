/*
 * Handles a comment action result. A result state of 10003 opens the login screen. Any other
 * success notifies form listeners with the comment id cut from the style href and then resets
 * CommentItemCreator. Failure resets CommentItemCreator too.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.content.Intent;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.creator.CommentItemCreator;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.style.view.listener.FormListenerRegistry;

class ReadUserDoCommentCallback implements ReaduserdoNdAction.ReadUserDoListener {
	ProtocolData.PortalItem_Style7 style;
	MockTabBaseFormView view;
	Context context;
	ReadUserDoCommentCallback(MockTabBaseFormView wrapper,Context _context, ProtocolData.PortalItem_Style7 _style){
		view = wrapper;
		style = _style;
		context = _context;
	}
	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
		if (response.resultState == 10003) {
			Intent intent = new Intent(context,
					UserLoginActivity.class);
			context.startActivity(intent);
		}else{
			// The id starts 10 characters after the start of "commentid=", which is that key's
			// length, and ends at the last comma. For example, "...commentid=55,1" yields 55.
			int startIndex=style.href.indexOf("commentid=") + 10;
			String commentId=style.href.substring(startIndex, style.href.lastIndexOf(","));
			// Event code 2 is sent when "actionid=30002" occurs past the first character of the
			// href, and 3 otherwise. The form passed along is the owner view's tag.
			FormListenerRegistry.notifyListeners(style.href.indexOf("actionid=30002")>0?2:3, (ProtocolData.PortalForm) view.getTag(), commentId);
			CommentItemCreator.init();
		}
	}
	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
		CommentItemCreator.init();
	}
}
