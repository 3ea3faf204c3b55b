/*
 * Records that a smiley inserted from its file path was just used. It stamps lastUsed with the
 * current time, saves the item through HistoryDB.saveSmiley, and reloads the helper's history only
 * when the save returns true.
 */
package com.tormelin.chat.smiley;

import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;

class SmileyUsageRetryTask implements Runnable {

	final SmileyItemClickListener owner;
	final SmileyItem item;

	SmileyUsageRetryTask(SmileyItemClickListener itemClickListener, SmileyItem smileyItem) {
		owner = itemClickListener;
		item = smileyItem;
	}
	@Override
	public void run() {
		item.lastUsed = System.currentTimeMillis();
		HistoryDB dbm = DatabaseManager.getReaderCache();
		boolean res = dbm.saveSmiley(item, 24);
		if (res){
			Smileyhelper.getInstance().reloadHistory();
		}
	}

}
