/*
 * Routes clicks on the filter screen: a view inside the activity's navigation bar closes the
 * screen, and otherwise the view id picks reset or confirm.
 */
package com.tormelin.zone.search;

import android.view.View;

import com.tormelin.R;

class FilterClickListener implements View.OnClickListener {
    final SearchFilterActivity activity;

    FilterClickListener(SearchFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The navigation bar check comes first because its views are matched by containment, not
        // by id; ids other than the two buttons are ignored.
        if(activity.navigationBar!=null && activity.navigationBar.containsView(v)){
            activity.goBack();
        } else {
            switch (v.getId()) {
                case R.id.btn_reset:
                    activity.resetFilters();
                    break;
                case R.id.btn_confirm:
                    activity.confirmFilters();
                    break;
            }
        }
    }
}
