/*
 * Receives the result of the 40071 recharge-config request started by
 * RechargePresenterImpl.loadData, and first hides the view's waiting dialog on every outcome. With
 * result state 10000 it stores the response in the model, then has the presenter redraw the
 * config, tab and payment methods. Otherwise it shows the server's error message or the error code
 * as a toast.
 */
package com.tormelin.mvp.recharge;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class RechargeDataCallback implements PullListener {

    final RechargePresenterImpl presenter;

    RechargeDataCallback(RechargePresenterImpl impl) {
        this.presenter = impl;
    }

    @Override
    public void onPulled(int dataType, Object prt, NetDataLoader.LoadOptions options) {
        // The cast assumes the loader was asked for Response_40071, as loadData does; any other
        // response type would throw ClassCastException.
        handleResponse(dataType, (ProtocolData.Response_40071) prt, options);
    }

    public void handleResponse(int dataType, ProtocolData.Response_40071 response,
                               NetDataLoader.LoadOptions options) {
        ((VipRechargeContract.RechargeView) presenter.getView()).hideWaiting();
        // Only 10000 counts as success here, and any other state leaves the model untouched.
        if (response.resultState == 10000) {
            ((VipRechargeContract.RechargeModel) presenter.getModel()).setResponse(response);
            // setResponse must run first, because these three refreshes read the stored response,
            // tab and member list back from the model.
            presenter.refreshResponse();
            presenter.refreshTab();
            presenter.refreshMembers();
        } else {
            ToastUtils.showLong(response.errMsg);
        }

    }

    @Override
    public void onError(int type, int errorCode, NetDataLoader.LoadOptions options) {
        ((VipRechargeContract.RechargeView) presenter.getView()).hideWaiting();
        ToastUtils.showLong("errorCode:" + errorCode);
    }

}
