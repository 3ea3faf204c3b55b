/*
 * Starts a search with the tapped suggestion's keyword, using the row position as an index into
 * the shared keyword list. A null list or an empty keyword shows the empty-search toast instead.
 */
package com.tormelin.zone.thirdpart;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;

class SuggestionClickListener implements AdapterView.OnItemClickListener {
	final SearchPanel owner;

	SuggestionClickListener(SearchPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		final String content = owner.keywords != null ? owner.keywords.get(arg2)
				: "";
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showResShort(R.string.hite_search_empty);
		} else {
			owner.onSearch(content);
		}
	}
}
