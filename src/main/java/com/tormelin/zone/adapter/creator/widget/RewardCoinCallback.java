/*
 * Handles a reward action result by showing the returned coin count in a text view and passing the
 * count to the owner's style layout as a "reward_coin" command.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.text.TextUtils;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.NumberParser;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.style.view.StyleLayout;

class RewardCoinCallback implements ReaduserdoNdAction.ReadUserDoListener {
	private MockTabBaseFormView owner;
	private TextView textView;

	RewardCoinCallback(MockTabBaseFormView _owner, TextView _textView) {
		owner = _owner;
		textView = _textView;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
		// Without a style layout from the owner, nothing happens at all, not even the refresh for
		// a null response.
		StyleLayout layout = owner.getStyleLayout();
		if (layout != null) {
			if (response != null) {
				// Non-numeric text is sent as 0. An empty count changes nothing.
				if (!TextUtils.isEmpty(response.actionNewCountString)) {
					textView.setText(response.actionNewCountString);
					owner.sendCommandBundle(layout, "reward_coin", NumberParser.parseInt(response.actionNewCountString));
				}
			} else {
				// A null response refreshes the whole layout instead of updating the count.
				layout.refresh(true, true);
			}

		}
	}

	/**
	 * Failures leave the text view and the layout unchanged.
	 */
	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
	}
}
