/*
 * Click handler that closes the owner's font panel with showFontPanel(false), logging anything
 * thrown instead of letting it escape.
 */
package com.tormelin.setting;

import android.view.View;

import com.tormelin.changdulib.util.Logger;

class FontBackClickListener implements View.OnClickListener {
	final FontSettingPanel owner;
	FontBackClickListener(FontSettingPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		try{
			owner.showFontPanel(false);
		} catch (Throwable e){
			Logger.error(e);
		}
	}
}
