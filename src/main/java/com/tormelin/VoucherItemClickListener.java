/*
 * Moves the single-choice mark in the voucher list to the tapped row, records that position as the
 * activity's selectedIndex, and resets the unuse button to its use look.
 */
package com.tormelin;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

class VoucherItemClickListener implements AdapterView.OnItemClickListener {
    final VoucherActivity activity;

    VoucherItemClickListener(VoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.unuseButton.setBackgroundResource(R.drawable.voucher_item_use);
        ListView listView = (ListView) parent;
        if (this.activity.selectedIndex != position) {
            // The old row is found relative to the first visible position. With no selection (-1)
            // or an old row scrolled off the top, the index is negative and nothing is hidden; a
            // row scrolled off below gives a null child.
            int index = this.activity.selectedIndex - listView.getFirstVisiblePosition();
            if (index >= 0) {
                View selectedView = listView.getChildAt(index);
                if (selectedView != null) {
                    // Mark views are looked up by a view id equal to the row position.
                    ImageView selectedImage = (ImageView) selectedView.findViewById(this.activity.selectedIndex);
                    if (selectedImage != null) {
                        selectedImage.setVisibility(View.GONE);
                    }
                }
            }
            ImageView selectingImage = (ImageView) view.findViewById(position);
            if (selectingImage != null) {
                selectingImage.setVisibility(View.VISIBLE);
            }
            this.activity.selectedIndex = position;
        }
    }
}
