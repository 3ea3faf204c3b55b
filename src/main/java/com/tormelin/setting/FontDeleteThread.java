/*
 * Worker that removes a scheme's folder, then reloads schemes and messages loadHandler so the list
 * is rebuilt on the UI thread.
 */
package com.tormelin.setting;

import java.io.File;

class FontDeleteThread extends Thread {
	final FontDeleteClickListener parent;
	final int position;
	
	FontDeleteThread(FontDeleteClickListener parent, int position){
		this.parent = parent;
		this.position = position;
	}
	public void run() {
		String schemeConfigPath = parent.font.schemeDirs[position].getAbsolutePath() + "/scheme.ini";
		File f = new File(schemeConfigPath);
		// The ini file goes first because File.delete removes a directory only when it is empty;
		// neither result is checked.
		f.delete();
		parent.font.schemeDirs[position].delete();
		parent.font.loadSchemes();
		parent.font.loadHandler.sendEmptyMessage(0);
	}
}
