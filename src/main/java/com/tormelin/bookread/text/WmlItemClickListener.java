/*
 * Handles a tap on an option of the buy dialog opened for CachedChapterLoader by closing the
 * dialog and the waiting state. A MulityWMLInfo tag starts that download with the loader's
 * BuyItemInfo.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

class WmlItemClickListener implements View.OnClickListener {

	final WmlDialogPuller parent;

	WmlItemClickListener(final WmlDialogPuller parent) {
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
		// Views without such a tag only close the dialog.
		if(obj != null && obj instanceof ProtocolData.MulityWMLInfo) {
			ProtocolData.MulityWMLInfo multyWml = (ProtocolData.MulityWMLInfo) obj;
			parent.loader.activity.startWmlDownload(multyWml, parent.response);
		}
	}

}
