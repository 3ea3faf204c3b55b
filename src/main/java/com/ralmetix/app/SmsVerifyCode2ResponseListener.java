/*
 * Hides the loading dialog on every answer, then branches on the data's type to act on the held
 * confirmation screen.
 */
package com.ralmetix.app;

import com.ralmetix.pay.PayModels;
import com.ralmetix.payment.notify.WxPayNotify;
import com.ralmetix.util.ToastUtil;

/**
 * The answer to the second SMS confirmation: an accepted order opens the result screen, anything
 * else is told and the screen stays.
 */
class SmsVerifyCode2ResponseListener implements WxPayNotify.WxPayListener {
    final iCDPayChinaMobileSmsVerifyCode2Activity activity;

    SmsVerifyCode2ResponseListener(iCDPayChinaMobileSmsVerifyCode2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object data) {
        BaseActivity.hideLoadingDialog();
        // A successful BaseResult opens the result screen and a failed one toasts its message; an
        // Integer goes to showError as a code; any other type only hides the dialog.
        if (data instanceof PayModels.BaseResult) {
            PayModels.BaseResult result = (PayModels.BaseResult) data;
            if (result.success) {
                activity.openPayResultActivity();
            } else {
                ToastUtil.show(result.message);
            }
        } else if (data instanceof Integer) {
            activity.showError((Integer) data);
        }
    }
}
