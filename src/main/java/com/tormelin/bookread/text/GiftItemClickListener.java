/*
 * Handles a tap on a gift cell by moving the dialog's selection to the absolute position,
 * redrawing the old and new cells and resetting the count to 1.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.AdapterView;

class GiftItemClickListener extends ChapterRewardDialog.OffsetItemClickListener {

    final ChapterRewardDialog.GiftPagerAdapter adapter;

    GiftItemClickListener(ChapterRewardDialog.GiftPagerAdapter adapter,
                          int offset) {
        // OffsetItemClickListener is an inner class of the dialog, so its constructor needs the
        // enclosing instance, taken from the adapter's owner.
        adapter.owner.super(offset);
        this.adapter = adapter;
    }

    @Override
    void onGridItemClick(AdapterView<?> parent, View view,
                         int position) {// 单击选中
        if (adapter.owner.selectedPosition == -1) {
            adapter.owner.selectedPosition = position;
        } else {
            int oldSelected = adapter.owner.selectedPosition;
            adapter.owner.selectedPosition = position;
            adapter.owner.refreshPage(oldSelected);
        }
        adapter.owner.refreshPage(adapter.owner.selectedPosition);
        // setText triggers NeedCoinWatcher, which recomputes the cost for the new gift.
        adapter.owner.holder3.numberEdit.setText("1");
        adapter.owner.holder3.numberEdit.setSelection(1);
    }
}
