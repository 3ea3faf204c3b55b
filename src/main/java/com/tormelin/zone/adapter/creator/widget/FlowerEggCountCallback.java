/*
 * Handles a ReaduserdoNdAction result. On success with status 1 it shows a caption-and-count line,
 * with its numbers highlighted, in a text view, and asks the owner form to update its selected
 * view. If the response message equals the pay_month_sucess string, that message then overwrites
 * the text.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class FlowerEggCountCallback implements ReaduserdoNdAction.ReadUserDoListener {
	private boolean flag;
	private TextView text;
	private View detailView;
	private View view;
	private ProtocolData.PortalItem_Style7 style;
	private MockTabBaseFormView owner;

	FlowerEggCountCallback(MockTabBaseFormView _owner,TextView txt, ProtocolData.PortalItem_Style7 _style, View _view, View _detailView, boolean _flag){
		owner = _owner;
		text = txt;
		view = _view;
		detailView = _detailView;
		style = _style;
		flag = _flag;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
		// This whole block requires actionNewStatus to be 1, so updateSelectedView is always
		// called with true from here.
		if (response != null && response.actionNewStatus == 1 && text!=null && style!=null) {
			if (!TextUtils.isEmpty(response.actionNewCountString)) {
				// The flower_or_egg format string gets two arguments: the style caption and the
				// count string.
				String flowerCount = owner.getResources().getString(R.string.flower_or_egg, style.caption, response.actionNewCountString);
				text.setText(ViewHelper.highlightNumbers(owner.getContext(), flowerCount));
			}

			owner.updateSelectedView(view, detailView, flag, response.actionNewStatus == 1);
		}
		// This check runs after the status block, so a matching message replaces any count line
		// just written.
		if(response != null && !TextUtils.isEmpty(response.message) && response.message.equals(owner.getHostContext().getResources().getString(R.string.pay_month_sucess))){
			text.setText(response.message);
		}
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
	}
}
