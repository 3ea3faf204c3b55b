/*
 * Worker that reloads the scheme list and then messages loadHandler to hide the waiting indicator
 * and rebind.
 */
package com.tormelin.setting;

class SchemeSaveThread extends Thread {
	final SchemeDialogClickListener parent;
	
	SchemeSaveThread(SchemeDialogClickListener parent){
		this.parent = parent;
	}
	public void run() {
		parent.parent.font.loadSchemes();
		parent.parent.font.loadHandler.sendEmptyMessage(0);
	}
}
