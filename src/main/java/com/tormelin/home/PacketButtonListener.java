/*
 * Opens the link that PacketDialog stored in the clicked button's tag, then closes the packet
 * dialog. With an empty link nothing happens and the dialog stays open.
 */
package com.tormelin.home;

import android.app.Activity;
import android.view.View;

import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.zone.ndaction.NdActionRouter;

final class PacketButtonListener implements View.OnClickListener {

	PacketButtonListener(Activity activity) {
		this.activity = activity;
	}

	final Activity activity;

	@Override
	public void onClick(View v) {
		String url = (String) v.getTag();
		if (!StringUtils.isEmpty(url)) {
			NdActionRouter.create(activity).navigateUrl(url, false);
			if (PacketDialog.dialog != null) {
				try {
					PacketDialog.dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
