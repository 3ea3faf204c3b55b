/*
 * Handles menu list clicks. Position 2 starts listening directly, and any other position passes
 * the item's trimmed label text to the activity as the selection.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tormelin.R;

class MenuItemClickListener implements AdapterView.OnItemClickListener {

	final TextViewerActivity activity;

	MenuItemClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
							long arg) {

		if (position == 2) {
			activity.onListenClick();
		} else {
			TextView viewItemContent = (TextView) v
					.findViewById(R.id.item_text);

			// Items without a text view or with blank text are ignored.
			if (viewItemContent != null) {
				String content = viewItemContent.getText().toString().trim();

				if (!TextUtils.isEmpty(content)) {
					activity.onMenuItemSelected(content);
				}
			}
		}
	}
}
