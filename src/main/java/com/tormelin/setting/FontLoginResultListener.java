/*
 * Passes payment intents from the recharge popup to the adapter's context.
 */
package com.tormelin.setting;

import android.content.Intent;

import com.tormelin.zone.batchbuy.RechargePopup;

class FontLoginResultListener implements RechargePopup.RechargeCallback
{
    final FontListAdapter adapter;
    FontLoginResultListener(FontListAdapter adapter){this.adapter = adapter;}

    @Override
    public void onConfirm() {

    }

    @Override
    public void onPayIntent(Intent intent) {
        // An intent is started only when both the context and the intent are non-null; confirming
        // does nothing.
        if (adapter.context != null && null != intent) {
            adapter.context.startActivity(intent);
        }
    }
}
