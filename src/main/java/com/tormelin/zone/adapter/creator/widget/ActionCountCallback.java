/*
 * Receives a ReaduserdoNdAction result and writes the new action count from the response into one
 * text view. Failures are ignored.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.text.TextUtils;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.NumberParser;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class ActionCountCallback implements ReaduserdoNdAction.ReadUserDoListener {
	private MockTabBaseFormView owner;
	private TextView textView;

	ActionCountCallback(MockTabBaseFormView owner,TextView textView){
		this.owner=owner;
	    this.textView= textView;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
		// Nothing changes when the response is null, the target view is null, or the count string
		// is empty.
		if (response != null) {
			if (textView != null) {
				if (!TextUtils.isEmpty(response.actionNewCountString)) {
					// Non-numeric text parses as 0. A count of zero or less leaves the view
					// unchanged.
					if(NumberParser.parseInt(response.actionNewCountString)>0)
					textView.setText(response.actionNewCountString);
				}
			}
		}
	}

	/**
	 * A failed request leaves the text view showing whatever it showed before.
	 */
	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {}
}
