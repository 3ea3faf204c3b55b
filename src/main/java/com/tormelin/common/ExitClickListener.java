/*
 * Clicking either exit view hides the rolling panel, then calls onPanelVisibility with the panel
 * view and true when a listener is set.
 */
package com.tormelin.common;

import android.view.View;

import com.tormelin.R;

class ExitClickListener implements View.OnClickListener {
	final RollingPanel panel;

	ExitClickListener(RollingPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_rolling_exit:
		case R.id.btn_rolling_exit:
			panel.hidePanel();
			if (panel.listener != null) {
				panel.listener.onPanelVisibility(panel.panelView, true);
			}
			break;
		}
	}
}
