/*
 * Receives the 50037 voucher response and builds the voucher screen from it. Each ticket item is
 * copied into a VoucherItem, and the new list replaces the activity's vouchers. The screen then
 * shows either the empty state, or a sorted adapter with a toggle listener on the unuse button.
 * Errors are only logged.
 */
package com.tormelin;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

class VoucherPullCallback implements PullListener {
    final VoucherActivity activity;
    final Context context;

    VoucherPullCallback(VoucherActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onPulled(int requestId, Object result, NetDataLoader.LoadOptions options) {
        // The result is cast to Response_50037 without a check, so this callback must only receive
        // that response type.
        handleResponse(requestId, (ProtocolData.Response_50037) result, options);
    }

    public void handleResponse(int request, ProtocolData.Response_50037 response, NetDataLoader.LoadOptions options) {
        List<VoucherItem> items = new ArrayList<>();
        for (ProtocolData.Response_50037_TicketItem item : response.items) {
            VoucherItem voucherItem = new VoucherItem();
            voucherItem.ticketId = item.iD;
            voucherItem.amount = item.money;
            voucherItem.title = item.name;
            voucherItem.description = item.desc;
            voucherItem.expireTime = item.expireTime;
            voucherItem.needCharge = item.needCharge;
            items.add(voucherItem);
        }
        this.activity.vouchers = items;
        // Empty list: the empty view and the inflated footer appear, the main layout hides, and
        // the unuse button stops taking clicks. extraCount is set to -1, so the confirm button
        // then finishes without setting a result.
        if (this.activity.vouchers.isEmpty()) {
            this.activity.emptyView.setVisibility(View.VISIBLE);
            this.activity.footerStub.inflate();
            this.activity.mainLayout.setVisibility(View.GONE);
            this.activity.unuseButton.setClickable(false);
            this.activity.extraCount = -1;
            return;
        }
        // The adapter is built from sortVouchers' result for the current recharge amount and visit
        // state, and also receives rechargeAmount itself.
        VoucherActivity.VoucherAdapter adapter = this.activity.new VoucherAdapter(this.context, this.activity.sortVouchers(this.activity.vouchers, this.activity.rechargeAmount, this.activity.visitState), this.activity.rechargeAmount);
        this.activity.listView.setAdapter(adapter);
        this.activity.emptyView.setVisibility(View.GONE);
        this.activity.mainLayout.setVisibility(View.VISIBLE);
        // The toggle listener keeps this adapter so it can refresh the rows after changing the
        // selection.
        this.activity.unuseButton.setOnClickListener(new VoucherToggleListener(this, adapter));
    }

    @Override
    public void onError(int request, int result, NetDataLoader.LoadOptions options) {
        Log.e("VoucherActivity", "pullNdData 50037 error:" + result);
    }
}
