/*
 * Passes a plain tap on a scheme grid cell to onSchemeSelected with false, while the long-press
 * path passes true.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.AdapterView;

class ReadItemClickListener implements AdapterView.OnItemClickListener {
    final TextViewerActivity activity;

    ReadItemClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onSchemeSelected(false, position);
    }
}
