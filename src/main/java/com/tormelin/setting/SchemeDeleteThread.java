/*
 * Worker behind the dialog's delete choice: deletes the scheme's ini file, then its folder, then
 * reloads schemes and messages loadHandler to rebuild the list.
 */
package com.tormelin.setting;

import java.io.File;

class SchemeDeleteThread extends Thread {
	final SchemeDialogClickListener parent;
	
	SchemeDeleteThread(SchemeDialogClickListener parent){
		this.parent = parent;
	}
	public void run() {
		String schemeConfigPath = parent.parent.font.schemeDirs[parent.position].getAbsolutePath() + "/scheme.ini";
		File f = new File(schemeConfigPath);
		f.delete();
		parent.parent.font.schemeDirs[parent.position].delete();
		parent.parent.font.loadSchemes();
		parent.parent.font.loadHandler.sendEmptyMessage(0);
	}
}
