/*
 * Starts a search with the input text on a click. When the input is empty it shows a short toast
 * instead, so onSearch never receives an empty word from here.
 */
package com.tormelin.zone.thirdpart;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;

class SearchClickListener implements View.OnClickListener {
	final SearchPanel owner;

	SearchClickListener(SearchPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		String word = owner.searchInput.getText().toString();
		if (TextUtils.isEmpty(word)) {
			ToastUtils.showResShort(R.string.hite_search_empty);
		} else {
			owner.onSearch(word);
		}
	}
}
