/*
 * Toggles bold, italic or underline on the font type panel from either its plain or its selected
 * button, then clears text and page caches on a new thread.
 */
package com.tormelin.setting;

import android.view.View;

import com.tormelin.R;

class FontStyleClickListener implements View.OnClickListener {
	final SettingFontType panel;
	
	FontStyleClickListener(SettingFontType panel) {
		this.panel = panel;
	}
	
	public void onClick(View v) {
    	int id = v.getId();
    	switch (id) {
	    	case R.id.fond_bold_selected:
	    	case R.id.font_bold:
	    		// A null bold value counts as off, so this passes true when unset and false when
	    		// set.
	    		panel.setBold(panel.config.getBold()==null);
	    		break;
	    	case R.id.font_italy_selected:
	    	case R.id.font_italy:
	    		panel.setItalic(panel.config.getItalic()==null);
	    		break;
	    	case R.id.font_underline_selected:
	    	case R.id.font_underline:
	    		panel.setUnderline(panel.config.getUnderline() == null);
	    		break;
    	}
    	new Thread(new FontStyleSaveRunnable(this)).start();
	}
}
