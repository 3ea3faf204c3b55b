/*
 * Handles taps on a text entry. When the suffix list is loaded, the tapped text minus its first
 * character is appended to the input; otherwise the text starts a search.
 */
package com.tormelin.zone.thirdpart;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

class HintClickListener implements View.OnClickListener {
	final SearchPanel owner;

	HintClickListener(SearchPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		TextView tv = (TextView) view;
		CharSequence hite = tv.getText();
		if (!TextUtils.isEmpty(hite)) {
			String content = (String) hite;
			if (owner.loaded) {
				// a suffix entry was picked: append it without its leading dot
				owner.searchInput.getText().append(content.substring(1));
				// Moves the cursor to the end, for example "abc." plus an entry ".xy" gives
				// "abc.xy" with the cursor at 6.
				owner.searchInput.setSelection(owner.searchInput.getText()
						.length());
			} else {
				owner.onSearch(content);
			}
		}
	}
}
