/*
 * Confirm button for the voucher screen. It closes VoucherActivity, returning the chosen voucher's
 * ticket id as RESULT_CODE when a list was loaded.
 */
package com.tormelin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class VoucherConfirmListener implements View.OnClickListener {
    final VoucherActivity activity;

    VoucherConfirmListener(VoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (this.activity.extraCount != -1) {
            // With no selection (-1) or an out-of-range index, the index itself is returned as a
            // long in place of a ticket id.
            if (this.activity.selectedIndex == -1 || this.activity.selectedIndex >= this.activity.vouchers.size()) {
                intent.putExtra("RESULT_CODE", (long) this.activity.selectedIndex);
            } else {
                intent.putExtra("RESULT_CODE", this.activity.vouchers.get(this.activity.selectedIndex).ticketId);
            }
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
            return;
        }
        this.activity.finish();
    }
}
