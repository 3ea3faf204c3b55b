/*
 * Lets the user pick a recharge option only when the current balance covers it; a pick stores the
 * index and redraws the list.
 */
package com.tormelin.circle;

import android.view.View;
import android.widget.AdapterView;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
	final CircleAccountActivity activity;
	AccountItemClickListener(CircleAccountActivity a){
		this.activity = a;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Commas are stripped first, so "1,250.5" parses as 1250.5.
		String moneyStr = activity.balance.replace(",", "");
		if (moneyStr != null) {
			float cur = Float.valueOf(moneyStr);
			if (cur >= activity.promoteItems.get(position).promoteMoney) {
				activity.selectedIndex = position;
				activity.promoteAdapter.notifyDataSetChanged();
			}
		}
	}
}
