/*
 * Click handler that hides both the ad panel and the shelf ad view, then makes the host's tab
 * group visible again, returning the shelf to its plain layout.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;
import com.tormelin.home.Changdu;

class AdPanelDismissAltListener implements View.OnClickListener {
    final BookShelfActivity activity;

    AdPanelDismissAltListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.findViewById(R.id.ad_panel).setVisibility(View.GONE);
        activity.findViewById(R.id.shelf_ad_view).setVisibility(View.GONE);
        Changdu.setTabGroupVisibility(activity, View.VISIBLE);
    }
}
