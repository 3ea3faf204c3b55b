/*
 * Opens XimalayaPlayerActivity for a tapped order row, passing the order's id and cover URL taken
 * from XimalayaOrdersActivity.
 */
package com.tormelin.realvoice.ximalaya;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.util.AppUtil;

class OrdersItemClickListener implements AdapterView.OnItemClickListener {
    final XimalayaOrdersActivity activity;

    OrdersItemClickListener(XimalayaOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Proceeds only when AppUtil.hasDelegateFlags returns true for the list's hash code and
        // 1000; otherwise the tap is ignored. Position i indexes getItems directly.
        if (AppUtil.hasDelegateFlags(adapterView.hashCode(), 1000)) {
            Object order = activity.getItems().get(i);
            Intent intent = new Intent(activity, XimalayaPlayerActivity.class);
            intent.putExtra("album_id", activity.getId(order));
            intent.putExtra("album", activity.getCoverUrl(order));
            activity.startActivity(intent);
        }
    }
}
