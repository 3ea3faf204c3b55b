/*
 * Forwards a tap on a member list row to VipMemberActivity's presenter as onMemberSelected with
 * the row position; the presenter must be a VipRechargeContract.RechargePresenter or the cast
 * throws.
 */
package com.tormelin.bookshelf.usergrade;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.mvp.recharge.VipRechargeContract;

class VipItemPositionClickListener implements AdapterView.OnItemClickListener {
    final VipMemberActivity activity;

    VipItemPositionClickListener(VipMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((VipRechargeContract.RechargePresenter) this.activity.getPresenter()).onMemberSelected(position);
    }
}
