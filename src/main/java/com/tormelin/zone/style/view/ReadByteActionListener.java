/*
 * Sends a readbyte result back into the layout: when a resolved ActionUrl arrives, it calls
 * requestAction with the result code, the URL, its content values, and the load request and flags
 * captured at construction.
 */
package com.tormelin.zone.style.view;

import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;

class ReadByteActionListener implements ReadBtyeNdAction.ByteReadListener {

	final StyleLayout layout;
	final StyleLayout.LoadRequest request;
	final boolean forceReload;
	final boolean silent;
	
	ReadByteActionListener(StyleLayout sl, StyleLayout.LoadRequest options,
			boolean rebuild, boolean abort) {
		layout = sl;
		request = options;
		forceReload = rebuild;
		silent = abort;
	}

	@Override
	public boolean onByteRead(int resultCode, NdAction.ActionUrl url) {
		if (url != null) {
			layout.requestAction(resultCode, url.getUrl(), request,
					url.toContentValues(), forceReload, silent);
		}
		// Returns true even when url is null; in that case no request is made.
		return true;
	}

}
