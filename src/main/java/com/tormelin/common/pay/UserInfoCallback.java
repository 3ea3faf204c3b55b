/*
 * Passes user balance results through onScrolled to the view waiting in PayState.userInfoView:
 * true with money and giftMoney on success, false with zeros on error.
 */
package com.tormelin.common.pay;

import com.tormelin.netprotocol.ProtocolData;

final class UserInfoCallback implements com.tormelin.common.data.PullListener {
    final PayActionHandler owner;

    UserInfoCallback(PayActionHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onPulled(int tag, Object data, com.tormelin.common.data.NetDataLoader.LoadOptions loadOptions) {
        handleUserInfo(tag, (ProtocolData.GetUserInfoResponse) data, loadOptions);
    }

    public void handleUserInfo(int tag, ProtocolData.GetUserInfoResponse getUserInfoResponse, com.tormelin.common.data.NetDataLoader.LoadOptions loadOptions) {
        if (PayState.INSTANCE.userInfoView != null) {
            PayState.INSTANCE.userInfoView.onScrolled(true, getUserInfoResponse.money, getUserInfoResponse.giftMoney);
        }
        // Cleared on both paths, so each fetch answers at most one waiting view.
        PayState.INSTANCE.userInfoView = null;
    }

    @Override
    public void onError(int tag, int errorCode, com.tormelin.common.data.NetDataLoader.LoadOptions loadOptions) {
        if (PayState.INSTANCE.userInfoView != null) {
            PayState.INSTANCE.userInfoView.onScrolled(false, 0, 0);
        }
        PayState.INSTANCE.userInfoView = null;
    }
}
