/*
 * Caches the name text, tip text and tip icon of one recharge-option row, so a recycled row view
 * can be refilled without repeating its view lookups.
 */
package com.tormelin.cashplan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;

final class PromoteHolder {

    public TextView nameView;
    public TextView tipView;
    public ImageView tipIconView;

    public void bindViews(View convertView) {
        nameView = (TextView) convertView.findViewById(R.id.tv_item_name);
        tipView = (TextView) convertView.findViewById(R.id.tv_tip);
        tipIconView = (ImageView) convertView.findViewById(R.id.img_tip);
    }
}
