/*
 * Opens the network check screen from the layout's context, but only when AppUtil.hasDelegateFlags
 * accepts the clicked view's hash code with 1000; otherwise the click does nothing.
 */
package com.tormelin.zone.style.view;

import android.content.Intent;
import android.view.View;

import com.tormelin.setting.NetCheckActivity;
import com.tormelin.util.AppUtil;

class NetCheckClickListener implements View.OnClickListener {

	final StyleLayout layout;
	
	NetCheckClickListener(StyleLayout sl) {
		layout = sl;
	}

	@Override
	public void onClick(View v) {
		if (AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {

			Intent intent = new Intent(layout.getContext(),
					NetCheckActivity.class);
			layout.getContext().startActivity(intent);
		}
	}
	
}
