/*
 * Handles the choice made in the scheme operation dialog for one list position. Index 0 applies
 * that scheme: its fields are copied into settingContent on the UI thread, then a SchemeSaveThread
 * reloads the list. Any other index deletes the scheme on a SchemeDeleteThread. In both cases the
 * waiting indicator is shown before the thread starts and the dialog kept in font.dialog is
 * closed. FontHandler hides the indicator when the reload finishes.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class SchemeDialogClickListener implements DialogInterface.OnClickListener {
	final SchemeItemClickListener parent;
	final int position;
	
	SchemeDialogClickListener(SchemeItemClickListener parent, int position){
		this.parent = parent;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			int fontType = parent.font.schemes[position].getFontType();
			parent.font.settingContent.setSchemeName(parent.font.schemeDirs[position].getName());
    		parent.font.settingContent.setFontType(fontType);
    		// As in FontApplyThread, the type decides whether the font path or the custom size is
    		// copied.
    		if (fontType == SettingScheme.getTypeDefault()) {
    			parent.font.settingContent.setFontPath(parent.font.schemes[position].getFontPath());
    		} else {
    			parent.font.settingContent.setCustomSize(parent.font.schemes[position].getSize());
    		}
			// Line spacing carries the text colour and letter spacing the font size, with colour
			// index 0.
			parent.font.settingContent.setColorScheme(parent.font.schemes[position].getLineSpacing(),0);
			parent.font.settingContent.setFontSizeValue(parent.font.schemes[position].getLetterSpacing(), true);
			parent.font.settingContent.setTopMargin(parent.font.schemes[position].getTopMargin());
    		parent.font.settingContent.setLeftMargin(parent.font.schemes[position].getLeftMargin());
    		parent.font.settingContent.setRightMargin(parent.font.schemes[position].getRightMargin());
    		parent.font.settingContent.setBackground(parent.font.schemes[position].getBackground());
    		parent.font.settingContent.setTextColor(parent.font.schemes[position].getTextColor());
    		parent.font.settingContent.setBgImage(parent.font.schemes[position].getBgImage()); 
    		parent.font.settingContent.setShadow(parent.font.schemes[position].getShadow());
    		parent.font.settingContent.setOpacity(parent.font.schemes[position].getOpacity());
    		parent.font.settingContent.setIndent(parent.font.schemes[position].getIndent());
    		parent.font.settingContent.setAlign(parent.font.schemes[position].getAlign());
			parent.font.showWaiting(0);
			(new SchemeSaveThread(this)).start();
			parent.font.dialog.dismiss();
    	} else {
    		parent.font.showWaiting(0);
			(new SchemeDeleteThread(this)).start();
			parent.font.dialog.dismiss();
    	}
	}
}
