/*
 * Worker thread that copies one saved scheme into the font screen's settingContent. It then
 * reloads the scheme list and posts an empty message to loadHandler, so the UI thread can hide the
 * waiting indicator and rebind the list. FontItemClickListener shows that indicator before
 * starting it. The position indexes both schemes and schemeDirs, so those arrays must stay in the
 * same order; every read goes through parent.font without locking.
 */
package com.tormelin.setting;

class FontApplyThread extends Thread {
	final FontItemClickListener parent;
	final int position;
	
	FontApplyThread(FontItemClickListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}
	@Override
	public void run() {
		int fontType = parent.font.schemes[position].getFontType();
		
		parent.font.settingContent.setSchemeName(parent.font.schemeDirs[position].getName());
		parent.font.settingContent.setFontType(fontType);
		// Only one of path or custom size is set, chosen by font type; a custom scheme leaves the
		// font path untouched here.
		if (fontType == SettingScheme.getTypeDefault()) {
			parent.font.settingContent.setFontPath(parent.font.schemes[position].getFontPath());
		} else {
			parent.font.settingContent.setCustomSize(parent.font.schemes[position].getSize());
		}
		// Line spacing carries the text colour and letter spacing the font size, as in the scheme
		// layout; the colour index passed here is always 0.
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
		parent.font.loadSchemes();
		parent.font.loadHandler.sendEmptyMessage(0);
	}
}
