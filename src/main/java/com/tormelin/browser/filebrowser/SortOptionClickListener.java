/*
 * Keeps the two sort choices, by time and by file name, mutually exclusive. Clicking either the
 * panel or the radio view of one option selects that option's view and clears the other. Clicks on
 * any other view id change nothing.
 */
package com.tormelin.browser.filebrowser;

import android.view.View;

import com.tormelin.R;

final class SortOptionClickListener implements View.OnClickListener {

    final View mNameSortView;
    final View mTimeSortView;

    SortOptionClickListener(View nameSort, View timeSort) {
        this.mNameSortView = nameSort;
        this.mTimeSortView = timeSort;
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.panel_sort_lib_time:
        case R.id.rdo_lib_time:
            mTimeSortView.setSelected(true);
            mNameSortView.setSelected(false);
            break;
        case R.id.panel_sort_fname:
        case R.id.rdo_fname:
            mNameSortView.setSelected(true);
            mTimeSortView.setSelected(false);
            break;
        }
    }
}
