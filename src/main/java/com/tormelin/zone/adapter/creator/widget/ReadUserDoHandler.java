/*
 * Handles the result of a ReaduserdoNdAction request. A result state of 10003 opens
 * UserLoginActivity; when actionNewStatus is 1 and a status view exists, it rebinds the vote state
 * with the new count text, then reads the action and comment ids from itemStyle's href and fires
 * the callback registered under that comment id. A failure result is ignored.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import java.util.Map;

class ReadUserDoHandler implements ReaduserdoNdAction.ReadUserDoListener {

	final MockTabBaseFormView formView ;
	final  Context context;
	final  TextView statusView ;
	final  View contentView ;
	final  View footerView;
	final boolean flagOne;
	final  boolean flagTwo;
	final ProtocolData.PortalItem_Style7 itemStyle;
	
	ReadUserDoHandler(MockTabBaseFormView formView,Context context,
			TextView statusView, View contentView, View footerView, boolean flagOne, boolean flagTwo,
			ProtocolData.PortalItem_Style7 itemStyle) {
		super();
		this.formView = formView;
		this.context = context;
		this.statusView = statusView;
		this.contentView = contentView;
		this.footerView = footerView;
		this.flagOne = flagOne;
		this.flagTwo = flagTwo;
		this.itemStyle = itemStyle;
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 result)
	{
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 result)
	{
		// Checked first, so on this state no vote state is rebound and no callback runs.
		if(result != null && result.resultState == 10003)
		{
			Intent intent = new Intent(context, UserLoginActivity.class);
			context.startActivity(intent);
		}
		else
		{
			if(result != null && result.actionNewStatus == 1 && statusView != null)
			{
				formView.bindVoteState(contentView, footerView, statusView, flagOne, flagTwo, itemStyle,result.actionNewCountString);
				String href = itemStyle.href;
				// href is split into its query parameters; the actionid and commentid values
				// travel on in the bundle.
				Map<String,String> params = NetWriter.splitParameters(href);
				final String actionId = params.get("actionid");
				
				Bundle bundle = new Bundle();
				String commentId = params.get("commentid");
				// commentid must contain a comma: "123,456" yields "123"; a missing parameter
				// throws NullPointerException and a missing comma throws
				// StringIndexOutOfBoundsException.
				String id = commentId.substring(0, commentId.indexOf(","));
				bundle.putString("command_id", id);
				bundle.putString("key_action_id", actionId);
				// The callback key is the same id that goes into the bundle as command_id.
				CallbackRegistry.getInstance().invokeCallback(id, bundle);
			}
		}
	}
}
