/*
 * Handles the network user-info response for the home activity. On success it applies the data and
 * updates badges, the login layout and sign reminders. On the first success per instance it also
 * requests the app advert, coupons and pending dialogs.
 */
package com.tormelin.home;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.sessionmanage.UserSessionManager;

class UserInfoPullCallback implements PullListener {
    /**
     * The flag is per instance, so those one-time requests run once for each callback object.
     */
    boolean firstLoad;
    final Changdu activity;

    UserInfoPullCallback(Changdu a) {
        activity = a;
        firstLoad = false;
    }

    @Override
    public void onPulled(final int offset, final Object pData, NetDataLoader.LoadOptions options) {
        handleUserInfo(offset, (ProtocolData.GetUserInfoResponse) pData, options);
    }


    public void handleUserInfo(int offset, ProtocolData.GetUserInfoResponse response, NetDataLoader.LoadOptions options) {
        if (10000 == response.resultState) {
            boolean userChanged = false;
            try {
                // Computed before applyUserInfo, so it compares the response with the session as
                // it stood before. Any exception leaves it false.
                userChanged = UserSessionManager.getCurrentSession() != null &&
                        response.userId != UserSessionManager.getCurrentSession().getUserId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.applyUserInfo(response);
            if (response != null) {
                activity.checkFirstInstall(response.userId);
            }

            activity.updateCommentBadge(response);
            activity.updateSignFloat(response);
            if (response.hasNewBook)
                activity.requestUnreadComments();
            // A different user id resets the message database, so the previous user's messages are
            // not kept.
            if (userChanged)
                DatabaseManager.resetMessageDB();
            activity.refreshLoginLayout();
            activity.onUserInfoIgnored(response);

            activity.updateMenuBadges();
            AppUtil.startBackgroundTask();

            if (AppUtil.getSignTip()) {
                SignAlarmScheduler.scheduleDaily();
            }

            if (!firstLoad) {
                firstLoad = true;
                AppAdvertPopup.requestAppAdvert(activity);
                CouponDialog.requestCoupons(activity);
                DialogDispatcher.dispatch(null, activity);
            }
        }
    }


    @Override
    public void onError(int offset, int errCode, NetDataLoader.LoadOptions options) {
        // A failed pull still updates the comment badge, passing null.
        activity.updateCommentBadge(null);
    }
}
