/*
 * Click handler for an ad banner. It holds the activity and one 3009 response item, and passes
 * that item's linkUrl to the activity's onAdClick.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

class AdBannerClickListener implements View.OnClickListener {
    final BookShelfActivity activity;
    final ProtocolData.Response_3009_Item item;

    AdBannerClickListener(BookShelfActivity activity, ProtocolData.Response_3009_Item item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        activity.onAdClick(item.linkUrl);
    }
}
