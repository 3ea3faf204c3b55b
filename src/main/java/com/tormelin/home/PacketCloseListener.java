/*
 * Closes the packet dialog if one is held; any exception from dismiss is printed and swallowed.
 */
package com.tormelin.home;

import android.view.View;

final class PacketCloseListener implements View.OnClickListener {

	PacketCloseListener() {
	}

	@Override
	public void onClick(View v) {
		if(PacketDialog.dialog != null){
			try {
				PacketDialog.dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
