package com.tormelin.home;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.ralmetix.app.PayConfig;

class HomeUserInfoCallback extends com.tormelin.home.userinfo.UserInfoCallback {
    final Changdu activity;

    HomeUserInfoCallback(Changdu a) {
        activity = a;
    }

    @Override
    public void onUserInfo(ProtocolData.GetUserInfoResponse response) {
        activity.onUserInfoLoaded(response);
    }

    @Override
    public void onLoadStart() {
        UserInfo2 userInfo2 = UserSessionManager.getCurrentSession();
        String uimage = activity.resolveAvatarUrl(userInfo2.getUserHeadImg());
        PayConfig.getInstance().userInfo.account = userInfo2.getAccount();
        PayConfig.getInstance().userInfo.nickName = userInfo2.getNickName();
        PayConfig.getInstance().userInfo.money = userInfo2.getMoney();
        PayConfig.getInstance().userInfo.giftMoney = userInfo2.getGiftMoney();
        PayConfig.getInstance().userInfo.userId = userInfo2.getUserId();
        activity.loadAvatar(uimage, userInfo2.isVip);
        if (activity.nickNameView != null) {
            activity.nickNameView.setText(userInfo2.getNickName());
            if(activity.accountHandler != null) {
                activity.accountHandler.obtainMessage(1000, true).sendToTarget();
            }
        }

        if (activity.loginPromptView != null)
            activity.loginPromptView.setVisibility(View.GONE);

        if (activity.levelView != null) {
            if (userInfo2.getExpLv() > 0) {
                activity.levelView.setVisibility(View.VISIBLE);
                activity.updateView(activity.queryDrawable(userInfo2.getExpLvIcon()), activity.levelIcon);
            } else {
                activity.levelView.setVisibility(View.GONE);
            }
        }

        if (activity.accountPanel != null)
            activity.accountPanel.setVisibility(View.VISIBLE);
        if (activity.moneyView != null)
            activity.moneyView.setText(String.valueOf(userInfo2.getMoney()));
        if (activity.giftMoneyView != null)
            activity.giftMoneyView.setText(String.valueOf(userInfo2.getGiftMoney()));
        if (activity.accountInfoView != null) {
        }
        activity.updateSignButton();
        activity.onUserPhone(userInfo2.getPhone());

        activity.userInfoLoaded = true;
        if (activity.menuHelper != null) {

            if (userInfo2.unreadComment > 0) {
                activity.hasUnreadComment = true;
                activity.menuHelper.setRedPoint(activity.hasUnreadComment, 4);
            } else {
                activity.hasUnreadComment = false;
                activity.menuHelper.setRedPoint(activity.hasUnreadComment, 4);
            }
        }
        activity.onDefaultAction();
        activity.updateMenuBadges();
        activity.showFirstRunGuide(userInfo2.getUserId());
        AppAdvertPopup.requestAppAdvert(activity);
        AppAdvertPopup.setEnabled(true);
        DialogDispatcher.dispatch(null, activity);
    }

    @Override
    public void onLoadEnd() {
        activity.retryInit();
    }
}
