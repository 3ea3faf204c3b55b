/*
 * Flips the clicked view's selected state. The delete dialog's checkbox row uses it, and that
 * state becomes the cloud-file flag.
 */
package com.tormelin.zone.search;

import android.view.View;
import android.view.View.OnClickListener;

class SelectToggleListener implements OnClickListener {
    final SearchResultAdapter adapter;

    SelectToggleListener(SearchResultAdapter context) {
        adapter = context;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
    }
}
