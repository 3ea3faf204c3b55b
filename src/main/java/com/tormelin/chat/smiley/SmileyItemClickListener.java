/*
 * Handles a tap on a smiley grid cell. The item is first offered to the SmileyView delete and
 * length checks, and if either returns true, handling ends. Otherwise the item is inserted into
 * the input field, from a bundled drawable when its resName resolves, else from its filePath.
 * Items with a non-empty code then have their use recorded on a new thread.
 */
package com.tormelin.chat.smiley;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

class SmileyItemClickListener implements AdapterView.OnItemClickListener {
	final SmileyView smileyView;

	SmileyItemClickListener(SmileyView smileyview) {
		super();
		smileyView = smileyview;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SmileyItem item = (SmileyItem) ((SmileyGridAdapter) parent.getAdapter())
				.getItem(position);
		if (smileyView.sendDeleteIfEmpty(item) || smileyView.exceedsMaxLength(item)){
			return;
		}
		ApplicationInfo info = smileyView.context.getApplicationInfo();
		// getIdentifier returns 0 when no drawable of that name exists in the package, which sends
		// the item to the file-path branch; an item with neither a drawable nor a filePath is
		// ignored.
		int sourceId = smileyView.context.getResources().getIdentifier(
				item.resName, "drawable", info.packageName);
		if (sourceId != 0) {
			Smileyhelper.getInstance().insertSmiley(item, sourceId,
					smileyView.inputEdit);
			if (!TextUtils.isEmpty(item.code)) {
				new Thread(new SmileyUsageTask(this, item)).start();
			}
		} else {
			if (!TextUtils.isEmpty(item.filePath)) {
				Smileyhelper.getInstance().insertSmiley(item, smileyView.inputEdit);
				if (!TextUtils.isEmpty(item.code)) {
					new Thread(new SmileyUsageRetryTask(this, item)).start();
				}
			}
		}
	}

}
