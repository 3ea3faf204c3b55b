/*
 * Toggles the voucher screen's no-voucher button. With a voucher selected, it stores that index in
 * unusedCount and clears the selection. With none selected, it restores the stored index only if
 * the recharge amount covers the first voucher's needCharge and visitState is 0; otherwise the
 * selection stays cleared. Both branches refresh the adapter.
 */
package com.tormelin;

import android.view.View;

class VoucherToggleListener implements View.OnClickListener {
    final VoucherActivity.VoucherAdapter adapter;
    final VoucherPullCallback parent;

    VoucherToggleListener(VoucherPullCallback parent, VoucherActivity.VoucherAdapter adapter) {
        this.parent = parent;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (this.parent.activity.selectedIndex != -1 && this.parent.activity.vouchers != null) {
            this.parent.activity.unuseButton.setBackgroundResource(R.drawable.voucher_item_unuse);
            this.parent.activity.unusedCount = this.parent.activity.selectedIndex;
            this.parent.activity.selectedIndex = -1;
            this.adapter.notifyDataSetChanged();
        } else if (this.parent.activity.selectedIndex == -1 && this.parent.activity.vouchers != null) {
            this.parent.activity.unuseButton.setBackgroundResource(R.drawable.voucher_item_use);
            // Example: a rechargeAmount of 30 against a first-voucher needCharge of 50 keeps
            // selectedIndex at -1.
            if (this.parent.activity.rechargeAmount < ((VoucherItem) this.parent.activity.vouchers.get(0)).needCharge || this.parent.activity.visitState != 0) {
                this.parent.activity.selectedIndex = -1;
            } else {
                this.parent.activity.selectedIndex = this.parent.activity.unusedCount;
            }
            this.adapter.notifyDataSetChanged();
        }
    }
}
