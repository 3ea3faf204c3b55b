/*
 * Answers integer action codes for the payment library's PayDelegate. Each code reads or fills the
 * ContextHolder, opens a screen, or starts a request whose answer goes to a view kept in PayState.
 * Most codes return 0 when handled and -1 when the holder or its target is missing or of the wrong
 * kind, and unknown codes give -1001. The two fetch actions share one lazily created NetDataLoader
 * in PayState, which action 10002 destroys.
 */
package com.tormelin.common.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.VoucherActivity;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.ralmetix.app.iCDPayChooseMoneyActivtiy;
import com.ralmetix.delegate.ContextHolder;
import com.ralmetix.delegate.PayDelegate;
import com.ralmetix.net.PayUrlRequest;
import com.ralmetix.util.DensityUtil2;
import com.ralmetix.widget.DataCallback;
import com.ralmetix.widget.ScrollListener;

public class PayActionHandler implements PayDelegate {
    /**
     * Replaced by the request object passed in actions 10003 and 10004.
     */
    private PayUrlRequest payRequest = new PayUrlRequest();
    /**
     * A single instance serves every user-info fetch; it reads and clears PayState.userInfoView
     * instead of holding a view itself.
     */
    private PullListener<ProtocolData.GetUserInfoResponse> userInfoCallback = new UserInfoCallback(this);

    @Override
    public int handle(int action, ContextHolder contextHolder) {
        switch (action) {
            case 10001:
                if (contextHolder != null && (contextHolder.target instanceof View)) {
                    // Keyed by the view's hashCode: 0 when flag 1000 is set for it, otherwise -2.
                    return AppUtil.hasDelegateFlags(((View) contextHolder.target).hashCode(), 1000) ? 0 : -2;
                }
                return -1;
            case 10002:
                // Destroying the shared loader sets its cancelled flag, so pending user-info and
                // ticket results are not delivered; this action always returns -2.
                if (PayState.INSTANCE.loader != null) {
                    PayState.INSTANCE.loader.destroy();
                    PayState.INSTANCE.loader = null;
                }
                PayState.INSTANCE.userInfoView = null;
                return -2;
            case 10003:
                if (contextHolder != null && contextHolder.target != null) {
                    // target must be a PayUrlRequest, or the cast throws. Its url with the host
                    // replaced by NetWriter is stored as the replaced url, and the request goes
                    // back in extra.
                    this.payRequest = (PayUrlRequest) contextHolder.target;
                    this.payRequest.setReplacedUrl(NetWriter.replaceUrlHost(this.payRequest.getUrl()));
                    contextHolder.extra = this.payRequest;
                    return 0;
                }
                return -1;
            case 10004:
                if (contextHolder != null && contextHolder.target != null) {
                    this.payRequest = (PayUrlRequest) contextHolder.target;
                    // Reports the replaced url when it is non-empty, and otherwise the original
                    // url.
                    AppUtil.reportUrlReplace(this.payRequest.getTitle(), this.payRequest.getReplacedUrl() != null && this.payRequest.getReplacedUrl().length() > 0 ? this.payRequest.getReplacedUrl() : this.payRequest.getUrl());
                    return 0;
                }
                return -1;
            case 10006:
                if (contextHolder != null && (contextHolder.target instanceof Activity)) {
                    Activity activity = (Activity) contextHolder.target;
                    Intent intent = new Intent(activity, VoucherActivity.class);
                    // A non-negative amount opens VoucherActivity for a result with that recharge
                    // amount, and any Integer in extra adds nousercoupon=1 whatever its value. A
                    // negative amount opens it with isvisit -1 and no result.
                    if (contextHolder.amount >= 0) {
                        intent.putExtra("isvisit", 0);
                        intent.putExtra("recharge", contextHolder.amount);
                        if (contextHolder.extra != null && (contextHolder.extra instanceof Integer)) {
                            intent.putExtra("nousercoupon", 1);
                        }
                        activity.startActivityForResult(intent, iCDPayChooseMoneyActivtiy.REQUEST_CODE);
                    } else {
                        intent.putExtra("isvisit", -1);
                        activity.startActivity(intent);
                    }
                    return 0;
                }
                return -1;
            case 10007:
                if (contextHolder != null) {
                    // Hands back the application context through extra.
                    contextHolder.extra = ApplicationInit.appContext;
                    return 0;
                }
                return -1;
            case 10008:
                if (contextHolder == null) {
                    return -1;
                }
                try {
                    // target is cast to Activity inside the try, so a wrong type or any failure is
                    // printed and the action still returns 0.
                    AppUtil.startRechargeSuccess((Activity) contextHolder.target, DensityUtil2.getByName("pay_num"));
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
                return 0;
            case 11001:
                if (contextHolder == null || !(contextHolder.target instanceof ScrollListener)) {
                    return -1;
                }
                // The view is stored before the request so UserInfoCallback can find it; the
                // loader is created once and reused until 10002.
                PayState.INSTANCE.userInfoView = (ScrollListener) contextHolder.target;
                if (PayState.INSTANCE.loader == null) {
                    PayState.INSTANCE.loader = new NetDataLoader();
                }
                // No options or values are passed, so the name depends only on the account and the
                // response table version.
                String buildCacheName = PayState.INSTANCE.loader.buildCacheName(NetDataLoader.DataType.QT, 1001, null, null, ProtocolData.GetUserInfoResponse.class);
                String url = MetaDetailHelper.getUrl(1001, null);
                // The answer reaches userInfoCallback on the loader's looper, which for a loader
                // built here is that of the calling thread.
                PayState.INSTANCE.loader.fetchAsync(NetDataLoader.DataType.QT, 1001, url, ProtocolData.GetUserInfoResponse.class, null, buildCacheName, this.userInfoCallback, true);
                return 0;
            case 11002:
                if (contextHolder == null || !(contextHolder.target instanceof DataCallback)) {
                    return -1;
                }
                PayState.INSTANCE.ticketView = (DataCallback) contextHolder.target;
                if (PayState.INSTANCE.loader == null) {
                    PayState.INSTANCE.loader = new NetDataLoader();
                }
                // Tag 50027 is passed back to the callback, while the url and response class come
                // from 50037. A new TicketListCallback is made for each call, and no cache path is
                // given.
                PayState.INSTANCE.loader.fetchAsync(NetDataLoader.DataType.ACT, 50027, new NetWriter().url(50037).toString(), ProtocolData.Response_50037.class, null, null, new TicketListCallback(this), true);
                return 0;
            case 100101:
                UserInfo2 currentSession = UserSessionManager.getCurrentSession();
                // The session's account type, or 0 with no session.
                return currentSession != null ? currentSession.getAccountType() : 0;
            default:
                return -1001;
        }
    }
}
