/*
 * Set by the adapter on the send button of outgoing rows whose sendSuccess is false. After a 1000
 * ms per-view debounce, it passes the bound holder and that holder's current entry to the
 * adapter's resendListener, if one is set.
 */
package com.tormelin.bookshelf.usergrade;

import android.view.View;

import com.tormelin.util.AppUtil;

class ResendClickListener implements View.OnClickListener {
    final SmsDetailAdapter adapter;
    final SmsDetailAdapter.ViewHolder2 holder;

    ResendClickListener(SmsDetailAdapter adapter, SmsDetailAdapter.ViewHolder2 holder){
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (AppUtil.isClickAllowed(v.hashCode(), 1000)) {
            if (adapter.resendListener != null) {
                adapter.resendListener.onResend(holder,holder.entry);
            }
        }
    }
}
