/*
 * Builds a non-cancelable confirm dialog whose one listener handles both buttons, or opens the
 * screen that ActivityRouter maps from a product's pay code. The first show fills a PayRequest
 * body from its arguments and the PayConfig user, records the amount under pay_num, tells
 * PayManager that paying started and sends the request with the activity as receiver. The other
 * two shows put the amount, coupon and labels into a PayActivity-keyed intent, and the short one
 * delegates to the longer one.
 */
package com.ralmetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralmetix.manager.PayManager;
import com.ralmetix.query.PayCenterLauncher;
import com.ralmetix.query.PayRequest;
import com.ralmetix.util.DensityUtil2;
import com.ralmetix.util.PayData;
import com.ralmetix.util.ResourceUtils;
import com.ralmetix.util.ToastUtil;

/**
 * 支付确认: asks the user to confirm a payment, then sends its order, or opens the screen of the
 * product's pay channel with the amount filled in.
 */
public class PaymentDialog {

    /**
     * Confirms paying money through the channel; the order (120007) carries the channel's code,
     * the caller's sign, the extra info, coupon and shop item, and its answer comes to the pay
     * screen. Cancelling ends the pay screen.
     */
    public static void show(final Activity activity, final int channelId, final String code, String name, final String sign,
                            final String money, final String extraInfo, final long coupon, final String shopItem) {
        // One listener serves both buttons, so any button other than the positive one counts as a
        // cancel.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // PayManager hears of the cancel first, and then the calling activity finishes,
                // not just the dialog.
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    PayManager.notifyPayCancelled();
                    activity.finish();
                    return;
                }
                PayRequest request = new PayRequest();
                PayRequest.PayRequestBody body = (PayRequest.PayRequestBody) request.extraPayload;
                UserInfo2 user = PayConfig.getInstance().userInfo;
                body.payType = channelId;
                body.payChannel = code;
                body.userId = user.userId;
                body.userName = user.account;
                // Money text that is not a number, or null, ends the screen with a toast and sends
                // nothing; "12.5" gives amount 12.5 while orderMoney keeps the text.
                try {
                    body.amount = Double.parseDouble(money);
                } catch (Exception e) {
                    ToastUtil.show(ResourceUtils.getResourceId(activity, "string", "ipay_input_money"));
                    activity.finish();
                    return;
                }
                body.orderMoney = money;
                // A null sign or shop item is sent as an empty string; a coupon of 0 or below
                // sends no coupon id, while 42 sends "42".
                body.cooperatorOrderSerial = sign == null ? "" : sign;
                body.extInfo = extraInfo;
                body.couponId = coupon > 0 ? String.valueOf(coupon) : "";
                body.remark = shopItem == null ? "" : shopItem;
                DensityUtil2.setByName("pay_num", money);
                // Only BaseActivity screens show the waiting view; any other activity sends
                // without it.
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showWaiting();
                }
                PayManager.notifyPayStarted();
                PayCenterLauncher.getInstance().sendPayRequest(request, activity);
            }
        };
        // A missing confirm text (id 0) makes the bare money text the message; otherwise the money
        // fills the text's format argument.
        int messageId = ResourceUtils.getResourceId(activity, "string", "ipay_confirm_pay");
        new AlertDialog.Builder(activity)
                .setTitle(name)
                .setMessage(messageId != 0 ? activity.getString(messageId, money) : money)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .setCancelable(false)
                .show();
    }

    /** Opens the product's channel screen for the amount, titled for what is bought. */
    public static void show(Activity activity, PayData.PayProduct product, String amount, String coupon, String chargeType, String title) {
        // A null product and an unmapped pay code give the same toast and open nothing.
        if (product == null) {
            ToastUtil.show(ResourceUtils.getResourceId(activity, "string", "ipay_channel_not_exist"));
            return;
        }
        Class<?> screen = ActivityRouter.getActivityClass(product.payCode);
        if (screen == null) {
            ToastUtil.show(ResourceUtils.getResourceId(activity, "string", "ipay_channel_not_exist"));
            return;
        }
        Intent intent = new Intent(activity, screen);
        intent.putExtra("jumppaycode", product.payCode);
        intent.putExtra(PayActivity.EXTRA_MONEY, amount);
        intent.putExtra(PayActivity.EXTRA_SHOP_ITEM, chargeType);
        intent.putExtra(PayActivity.EXTRA_ITEM_ID, title);
        // A coupon that is empty or not a whole number, for example "" or "5.0", adds no coupon
        // extra.
        try {
            intent.putExtra(PayActivity.EXTRA_COUPON, Long.parseLong(coupon));
        } catch (NumberFormatException e) {
            // no coupon
        }
        activity.startActivity(intent);
    }

    /** The quick recharge: the product's channel screen with the amount filled in. */
    public static void show(Activity activity, PayData.PayProduct product, String amount, int flags) {
        // Delegates with an empty coupon and charge type and a null title, so no coupon extra is
        // put.
        show(activity, product, amount, "", "", null);
    }
}
