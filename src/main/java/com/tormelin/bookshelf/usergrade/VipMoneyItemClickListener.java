/*
 * Passes the tapped amount row's adapter item to the recharge presenter's onMoneySelected; the
 * adapter must return ProtocolData.MoneyItem objects, since the item is cast without a check.
 */
package com.tormelin.bookshelf.usergrade;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.mvp.recharge.VipRechargeContract;
import com.tormelin.netprotocol.ProtocolData;

class VipMoneyItemClickListener implements AdapterView.OnItemClickListener {
    final VipMemberActivity activity;

    VipMoneyItemClickListener(VipMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((VipRechargeContract.RechargePresenter) this.activity.getPresenter()).onMoneySelected((ProtocolData.MoneyItem) parent.getItemAtPosition(position));
    }
}
