/*
 * On click, hides the ad panel and the shelf ad view and shows the tab group again, doing the same
 * steps as the alternate dismiss listener.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;
import com.tormelin.home.Changdu;

class AdPanelDismissListener implements View.OnClickListener {
    final BookShelfActivity activity;

    AdPanelDismissListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.findViewById(R.id.ad_panel).setVisibility(View.GONE);
        activity.findViewById(R.id.shelf_ad_view).setVisibility(View.GONE);
        Changdu.setTabGroupVisibility(activity, View.VISIBLE);
    }
}
