/*
 * Pay button click handler that calls the recharge presenter's onPayClicked, but only when
 * AppUtil.isDelegateFlag accepts the clicked view's id.
 */
package com.tormelin.bookshelf.usergrade;

import android.view.View;

import com.tormelin.mvp.recharge.VipRechargeContract;
import com.tormelin.util.AppUtil;

class VipMemberClickListener implements View.OnClickListener {
    final VipMemberActivity activity;

    VipMemberClickListener(VipMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppUtil.isDelegateFlag(v.getId())) {
            ((VipRechargeContract.RechargePresenter) this.activity.getPresenter()).onPayClicked();
        }
    }
}
