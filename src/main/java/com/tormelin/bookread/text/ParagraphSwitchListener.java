/*
 * Toggles the paragraph setting. It flips the view's selected state, shows an open or close toast,
 * switches the setting, redraws the pages if the drawer exists and broadcasts an invalidate
 * through BookReadReceiver.
 */
package com.tormelin.bookread.text;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;

class ParagraphSwitchListener implements View.OnClickListener{

	final TextViewerActivity activity;
	
	ParagraphSwitchListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		boolean enable = !v.isSelected();
		v.setSelected(enable);
		ToastUtils.showResAt(enable ? R.string.para_switch_open: R.string.para_switch_close, Gravity.CENTER, Toast.LENGTH_LONG);
		activity.settingContent.switchParagraphSetting();
		if (activity.textDraw != null)
			activity.textDraw.redrawPages();
		BookReadReceiver.sendInvalidate();
	}
	
}
