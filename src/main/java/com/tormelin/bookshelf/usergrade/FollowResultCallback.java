/*
 * Receives the reply to the follow request that UserMessageClickListener sends and updates that
 * activity's follow state and views. onPulled casts the result to BaseResponse and hands it to
 * handleResponse; when resultState is 10000 the favorite flag, selected state, icon, label and
 * toast all switch to the new state, otherwise the server's errMsg is shown. onError only logs and
 * toasts.
 */
package com.tormelin.bookshelf.usergrade;

import android.util.Log;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class FollowResultCallback implements PullListener {
    final UserMessageClickListener owner;

    FollowResultCallback(UserMessageClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPulled(int resultCode, Object result, NetDataLoader.LoadOptions options) {
        this.handleResponse(resultCode, (ProtocolData.BaseResponse) result, options);
    }

    @SuppressWarnings("UnusedParameters")
    public void handleResponse(int resultCode, ProtocolData.BaseResponse response, NetDataLoader.LoadOptions opts) {
        // Without a response, or while followText or interestLayout is null, nothing happens and
        // no toast appears.
        if ((response != null) && (this.owner.activity.followText != null) && (this.owner.activity.interestLayout != null)) {
            if (response.resultState == 10000) {
                // isFavorite flips only here, after a 10000 reply; changed flips on every such
                // toggle, so an even number of toggles returns it to its start value. Example:
                // isFavorite false and a 10000 reply give true, the followed icon and the
                // cancel_interest label.
                this.owner.activity.isFavorite = !this.owner.activity.isFavorite;
                this.owner.activity.interestLayout.setSelected(this.owner.activity.isFavorite);
                this.owner.activity.changed = !this.owner.activity.changed;
                this.owner.activity.followIcon.setBackgroundResource(this.owner.activity.isFavorite ? R.drawable.user_detial_followed_icon_selector : R.drawable.user_detial_unfollow_icon_selector);
                this.owner.activity.followText.setText(this.owner.activity.getResources().getString(this.owner.activity.isFavorite ? R.string.cancel_interest : R.string.add_interest));
                // The hint is picked from the new state: now following shows add_interest_hint,
                // otherwise cancel_interest_hint.
                ToastUtils.showShort(this.owner.activity.getResources().getString(this.owner.activity.isFavorite ? R.string.add_interest_hint : R.string.cancel_interest_hint));
                return;
            }
            ToastUtils.showShort(response.errMsg);
        }
    }

    @Override
    public void onError(int resultCode, int errCode, NetDataLoader.LoadOptions options) {
        Log.e("UserMessageActivity", "pullNdData 40024 error:" + errCode);
        ToastUtils.showResShort(R.string.network_request_error);
    }
}
