/*
 * Handles the result of a user action request described by paramString, which NetWriter splits
 * into parameters. A result state of 10003 opens the login screen. Otherwise, when actionNewStatus
 * is 1, it reads the action and comment ids, notifies form listeners with an event code and the
 * id, and invokes any callback registered under that id with both ids in a Bundle. Failures are
 * ignored.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.Response_7001;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.style.view.listener.FormListenerRegistry;

import java.util.Map;

final class UserDoResultListener implements
		ReaduserdoNdAction.ReadUserDoListener {
	final Context context;
	final String paramString;

	UserDoResultListener(Context context, String paramString) {
		this.context = context;
		this.paramString = paramString;
	}

	@Override
	public void onReadUserDoSuccess(Response_7001 response) {
		if (response != null && response.resultState == 10003) {
			Intent intent = new Intent(context, UserLoginActivity.class);
			context.startActivity(intent);
		} else if (response != null && response.actionNewStatus == 1) {
			Map<String, String> para = NetWriter.splitParameters(paramString);

			String actionId = para.get("actionid");
			boolean ifDeleteOperation = false;
			// Two action ids mark deletes and two others mark cooperation; deletes and every other
			// action map to event code 2, and cooperation maps to 3.
			if (actionId.equalsIgnoreCase("30002")
					|| actionId.equalsIgnoreCase("30015")) {
				ifDeleteOperation = true;
			}

			boolean ifCooperate = false;
			if (actionId.equalsIgnoreCase("30003")
					|| actionId.equalsIgnoreCase("30016")) {
				ifCooperate = true;
			}
			// 需要删除的CommandId
			String deleteId = para.get("commentid");
			PortalForm portalForm = null;
			// When commentid is empty the id comes from ReplyCommentId and a new PortalForm is
			// passed to listeners; otherwise the form passed is null.
			if (TextUtils.isEmpty(deleteId)) {
				deleteId = para.get("ReplyCommentId");
				portalForm = ProtocolData.getInstance().new PortalForm();
			}

			// Keeps only the text before the first comma, so "12,34" becomes "12"; a comma at
			// position 0 is left in place because the test needs an index above 0.
			if (deleteId.indexOf(",") > 0) {// 带回复的评论需要进行截取
				deleteId = deleteId.substring(0, deleteId.indexOf(","));
			}

			// 通知适配器变化
			FormListenerRegistry.notifyListeners(
					ifDeleteOperation ? 2 : ifCooperate ? 3 : 2,
					portalForm, deleteId);
			
			// The callback is looked up under the same shortened id that listeners receive.
			Bundle data = new Bundle();
			data.putString("command_id", deleteId);
			data.putString("key_action_id", actionId);
			CallbackRegistry.getInstance().invokeCallback(deleteId, data);
		}
	}

	@Override
	public void onReadUserDoFail(Response_7001 response) {
	}
}
