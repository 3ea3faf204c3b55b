/*
 * Finishes a readbyte18 click from LinkClickHandler: once the action is resolved, its raw action
 * string is sent to that handler's delegate style listener, together with the original form style,
 * view and extras.
 */
package com.tormelin.zone.style.view;

import android.os.Bundle;
import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;

class ReadByteCallback implements ReadBtyeNdAction.ByteReadListener {

	final LinkClickHandler handler;
	final NdDataConst.FormStyle style;
	final View view;
	final Bundle extras;
	
	ReadByteCallback(LinkClickHandler lch, NdDataConst.FormStyle fs, View v, Bundle e) {
		handler = lch;
		style = fs;
		view = v;
		extras = e;
	}

	@Override
	public boolean onByteRead(int resultCode, NdAction.ActionUrl url) {
		
		String rawAction = url.getRawAction();
		
		 // Without a delegate, the method only returns true.
		 if (handler.delegate != null) {
             handler.delegate.onStyleClick(style, rawAction, view,
                     extras);
         }
		return true;
	}
	
}
