/*
 * Handles a tap on an option of the local buy dialog by closing the dialog and the waiting state.
 * If the view's tag is a MulityWMLInfo, the activity starts that download with the loader's
 * BuyItemInfo.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

class LocalWmlItemClickListener implements View.OnClickListener {

	final LocalWmlDialogPuller parent;

	LocalWmlItemClickListener(final LocalWmlDialogPuller parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onClick(View view) {
		if(parent.loader.activity.progressDialog != null) {
			parent.loader.activity.progressDialog.dismiss();
		}
		parent.loader.activity.hideWaiting(); // 隐藏loading提示
		if(parent.loader.activity.textDraw!=null) {
			parent.loader.activity.textDraw.setWaiting(false);
			parent.loader.activity.textDraw.redrawPages();
		}
		Object obj = view.getTag();
		// A view with any other tag, or none, only closes the dialog.
		if(obj != null && obj instanceof ProtocolData.MulityWMLInfo) {
			ProtocolData.MulityWMLInfo multyWml = (ProtocolData.MulityWMLInfo) obj;
			parent.loader.activity.startWmlDownload(multyWml, parent.response);
		}
	}

}
