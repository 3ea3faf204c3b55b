/*
 * Receives the order-creation reply for PayActivity through MessageRouter.WxPayListener and hides
 * the shared loading dialog first. A successful HeaderInfo calls startPay and leaves the activity
 * running, a failed HeaderInfo or a BaseResult shows its message and finishes, and null just
 * finishes. An Integer goes to handleResultCode before finishing. Unlike PayActivityCallback, it
 * ignores any other payload type and leaves the activity open.
 */
package com.ralmetix.app;

import com.ralmetix.payment.MessageRouter;
import com.ralmetix.pay.PayModels;
import com.ralmetix.util.ToastUtil;

// 支付请求结果回调
class PayActivityListener implements MessageRouter.WxPayListener {
    final PayActivity activity;

    PayActivityListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object data) {
        BaseActivity.hideLoadingDialog();

        if (data == null) {
            activity.finish();
        } else if (data instanceof PayModels.HeaderInfo) {
            PayModels.HeaderInfo item = (PayModels.HeaderInfo) data;
            if (true == item.success) {
                //充值订单创建成功
                activity.startPay(item);
            } else {
                ToastUtil.showToast(item.message);
                activity.finish();
            }
        } else if (data instanceof PayModels.BaseResult) {
            PayModels.BaseResult item = (PayModels.BaseResult) data;
            ToastUtil.showToast(item.message);
            activity.finish();
        } else if (data instanceof Integer) {
            activity.handleResultCode((Integer) data);
            activity.finish();
        }
    }
}
