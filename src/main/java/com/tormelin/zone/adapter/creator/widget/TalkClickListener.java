/*
 * Handles a click on a style item in one of two ways. If the href contains "ndaction:talk", it
 * cuts the head URL, user id, nick name and unread count out of the href into a
 * MessageMetaData.Entry and opens SmsDetailActivity with it. Otherwise it forwards the captured
 * layout, views, flag and style to the owner's onStyleClick. Both paths then reset
 * CommentItemCreator, but only when AppUtil.hasDelegateFlags accepts the click.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.bookshelf.usergrade.SmsDetailActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.creator.CommentItemCreator;
import com.tormelin.zone.personal.MessageMetaData;

class TalkClickListener implements View.OnClickListener {

	MockTabRprcoFormView owner;
	ProtocolData.PortalItem_Style7 style;
	TextView textView;
	TextView countView;
	LinearLayout layout;
	boolean flag;

	TalkClickListener(MockTabRprcoFormView _owner, ProtocolData.PortalItem_Style7 _style, LinearLayout _layout, TextView _textView, boolean _flag, TextView _countView) {
		owner = _owner;
		style = _style;
		layout = _layout;
		textView = _textView;
		flag = _flag;
		countView = _countView;
	}

	@Override
	public void onClick(View v) {
		if (AppUtil.hasDelegateFlags(v.hashCode(), 1500)){
			if (style.href.contains("ndaction:talk")) {
				MessageMetaData.Entry entry = new MessageMetaData.Entry();
	            // Each field starts just past its key (8 is the length of "headurl=") and ends at
	            // a later delimiter, so the keys must appear in the order userid, nick, headurl,
	            // source. For example, "userid=7&nick=Al&headurl=h&source=3)" gives uid 7, nick
	            // Al, head URL h and unread count 3.
	            int startIndex=style.href.lastIndexOf("headurl=") + 8;
	            String headUrl = style.href.substring(startIndex, style.href.lastIndexOf("&"));
	            entry.headUrl = headUrl;
	            
	            startIndex=style.href.lastIndexOf("userid=") + 7;
	            int endIndex = style.href.lastIndexOf("&headurl=");
	            // The substring between "userid=" and "&headurl=" holds both the id and the nick,
	            // and it is split at its last "&".
	            String sub = style.href.substring(startIndex, endIndex);
	            startIndex = sub.lastIndexOf("nick=") + 5;
	            String nickName = sub.substring(startIndex);
	            String uid = sub.substring(0,sub.lastIndexOf("&"));
	            startIndex = style.href.lastIndexOf("source=") + 7;
	            endIndex = style.href.lastIndexOf(")");
	            String noReadCount = style.href.substring(startIndex, endIndex);
	            entry.uid = uid;
	            entry.nickName = nickName;
	            // Integer.valueOf throws NumberFormatException if the text between "source=" and
	            // the closing parenthesis is not a number.
	            entry.noRead = Integer.valueOf(noReadCount);
	            Intent intent = new Intent(owner.getHostContext(), SmsDetailActivity.class);
	            intent.putExtra("message_user",entry);
	            owner.getHostContext().startActivity(intent);
	            CommentItemCreator.init();
			} else {
				owner.onStyleClick(layout, textView, flag, countView, style);
				CommentItemCreator.init();
			}
		}
	}
}
