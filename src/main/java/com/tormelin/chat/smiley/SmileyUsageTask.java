/*
 * Runs on its own thread after a drawable smiley is inserted. It sets lastUsed to now, saves the
 * item through the reader-cache HistoryDB, and reloads the helper's history only when saveSmiley
 * returns true.
 */
package com.tormelin.chat.smiley;

import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;

/**
 * 
 * @Description: 记录表情最近使用
 */
class SmileyUsageTask implements Runnable {

	final SmileyItemClickListener owner;
	final SmileyItem item;

	SmileyUsageTask(SmileyItemClickListener itemClickListener, SmileyItem smileyItem) {
		owner = itemClickListener;
		item = smileyItem;
	}
	@Override
	public void run() {
		// The timestamp is set before saving so the stored record carries this use.
		item.lastUsed = System.currentTimeMillis();
		
		HistoryDB dbm = DatabaseManager.getReaderCache();
		boolean res = dbm.saveSmiley(item, 24);
		if (res){
			Smileyhelper.getInstance().reloadHistory();
		}
	}

}
