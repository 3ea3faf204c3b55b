/*
 * Updates the home screen with user info. onLoadStart fills it from the locally stored session,
 * onUserInfo applies a fresh server response, and onLoadEnd asks the host to retry its
 * initialisation.
 */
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
        activity.applyUserInfo(response);
    }

    @Override
    public void onLoadStart() {
        // Values come from the current session, not from a response. They are also copied into the
        // shared PayConfig user info, so payment code sees the same account and balances.
        UserInfo2 userInfo2 = UserSessionManager.getCurrentSession();
        String uimage = activity.trimAvatarUrl(userInfo2.getUserHeadImg());
        PayConfig.getInstance().userInfo.account = userInfo2.getAccount();
        PayConfig.getInstance().userInfo.nickName = userInfo2.getNickName();
        PayConfig.getInstance().userInfo.money = userInfo2.getMoney();
        PayConfig.getInstance().userInfo.giftMoney = userInfo2.getGiftMoney();
        PayConfig.getInstance().userInfo.userId = userInfo2.getUserId();
        activity.loadAvatar(uimage, userInfo2.isVip);
        if (activity.nameView != null) {
            activity.nameView.setText(userInfo2.getNickName());
            if(activity.mainHandler != null) {
                // Message 1000, with obj true, is sent only when the name view exists and a main
                // handler is set.
                activity.mainHandler.obtainMessage(1000, true).sendToTarget();
            }
        }

        if (activity.nameTipView != null)
            activity.nameTipView.setVisibility(View.GONE);

        // The star row shows only for an experience level above 0, using the icons split out of
        // getExpImg.
        if (activity.vipStarLayout != null) {
            if (userInfo2.getExpLv() > 0) {
                activity.vipStarLayout.setVisibility(View.VISIBLE);
                activity.showExpIcons(activity.splitExpImages(userInfo2.getExpImg()), activity.vipCrownArray);
            } else {
                activity.vipStarLayout.setVisibility(View.GONE);
            }
        }

        if (activity.userPanelView != null)
            activity.userPanelView.setVisibility(View.VISIBLE);
        if (activity.changduCoinText != null)
            activity.changduCoinText.setText(String.valueOf(userInfo2.getMoney()));
        if (activity.giftCoinText != null)
            activity.giftCoinText.setText(String.valueOf(userInfo2.getGiftMoney()));
        if (activity.giftCoinView != null) {
        }
        activity.updateSignButton();
        activity.updatePhoneBindIcon(userInfo2.getPhone());

        // Marked as loaded before the comment badge, login layout and menu badges below are
        // refreshed.
        activity.userInfoLoaded = true;
        if (activity.headGridLayout != null) {

            // Item 4 of the head grid is checked exactly when there are unread comments, and
            // hasUnreadComment mirrors that state.
            if (userInfo2.unreadComment > 0) {
                activity.hasUnreadComment = true;
                activity.headGridLayout.setItemChecked(activity.hasUnreadComment, 4);
            } else {
                activity.hasUnreadComment = false;
                activity.headGridLayout.setItemChecked(activity.hasUnreadComment, 4);
            }
        }
        activity.refreshLoginLayout();
        activity.updateMenuBadges();
        activity.checkFirstInstall(userInfo2.getUserId());
        // Once the UI is filled, the app advert is requested and enabled, and pending dialogs are
        // dispatched.
        AppAdvertPopup.requestAppAdvert(activity);
        AppAdvertPopup.setEnabled(true);
        DialogDispatcher.dispatch(null, activity);
    }

    @Override
    public void onLoadEnd() {
        activity.retryInit();
    }
}
