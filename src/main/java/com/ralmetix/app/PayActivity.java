/*
 * Base activity that carries one payment's input from the intent into a subclass's payment flow.
 * onCreate reads the coupon, shop item, money and item id extras and registers this activity's two
 * listeners on PayDispatcher's handler. A subclass supplies getChannelId and startPay and should
 * set sign before calling launchPay, which looks up the channel and shows PaymentDialog. The
 * static starters choose the activity class through HuaweiPayRouter by channel id and launch
 * nothing when no class is mapped.
 */
package com.ralmetix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralmetix.manager.PayManager;
import com.ralmetix.pay.PayDispatcher;
import com.ralmetix.pay.PayModels;
import com.ralmetix.payment.MessageRouter;
import com.ralmetix.util.DeviceInfo;
import com.ralmetix.util.PayData;
import com.ralmetix.util.PayUtils;
import com.ralmetix.util.ToastUtil;

/**
 * 支付Activity基类，用于统一管理支付的输入输出
 */

public abstract class PayActivity extends BaseActivity {
    public static final String EXTRA_SHOP_ITEM = "KEY_SHOP_ITEM";
    public static final String EXTRA_COUPON = "KEY_COUPON";
    public static final String EXTRA_MONEY = "KEY_MONEY";
    public static final String EXTRA_ITEM_ID = "KEY_ITEM_ID";

    protected String sign;

    /**
     * Both listener objects are bound to this activity instance, and onCreate installs them on the
     * shared dispatcher handler.
     */
    private MessageRouter.AliPayListener resultListener = new PayActivityCallback(this);
    private MessageRouter.WxPayListener payCallback = new PayActivityListener(this);

    protected String money;
    protected long coupon;
    protected String shopItem;
    protected String itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras leave coupon at 0 and the three string fields null.
        coupon = getIntent().getLongExtra(EXTRA_COUPON, 0);
        shopItem = getIntent().getStringExtra(EXTRA_SHOP_ITEM);
        money = getIntent().getStringExtra(EXTRA_MONEY);
        itemId = getIntent().getStringExtra(EXTRA_ITEM_ID);

        PayDispatcher.getInstance().getHandler().setAliPayListener(resultListener);
        PayDispatcher.getInstance().getHandler().setWxPayListener(payCallback);
    }

    /**
     * 获取支付渠道id
     */
    protected abstract int getChannelId();

    protected abstract void startPay(PayModels.HeaderInfo headerInfo);

    /** The order failed with the request's code. */
    protected void handleResultCode(Integer code) {
        // Shows the error for the code first, then tells PayManager that the payment failed.
        showError(code);
        PayManager.notifyPayFailed();
    }

    protected void launchPay() {
        int channelId = getChannelId();
        PayData.PayChannel payType = DeviceInfo.getInstance().getPayChannel(channelId, -1);
        // A channel unknown to DeviceInfo yields null, which ends the activity with a toast
        // instead of opening the dialog.
        if (payType == null) {
            ToastUtil.show("储值渠道不存在");
            finish();
        } else {
            PaymentDialog.show(this, channelId, payType.code, payType.name, sign, money, PayUtils.getExtraInfo(), coupon, shopItem);
        }
    }

    // === Check if channel is supported ===

    /**
     * 检查渠道是否支持
     */
    public static boolean isChannelSupported(int channelId) {
        // A channel counts as supported exactly when HuaweiPayRouter maps it to an activity class,
        // which is the same test createPayIntent applies.
        return HuaweiPayRouter.getHuaweiPayClass(channelId) != null;
    }

    // === Start payment from Activity ===

    /**
     * 从Activity启动支付
     *
     * @param activity    Activity实例
     * @param requestCode 请求码
     * @param channelId   渠道id
     * @param money       金额
     * @param shopItem    商品id
     */
    public static void startPayForResult(Activity activity, int requestCode, int channelId, String money, String shopItem) {
        // Passes coupon 0 and an empty item id.
        startPayForResultWithCoupon(activity, requestCode, channelId, money, shopItem, 0, "");
    }

    /**
     * 从Activity启动支付（带优惠券）
     *
     * @param activity    Activity实例
     * @param requestCode 请求码
     * @param channelId   渠道id
     * @param money       金额
     * @param shopItem    商品id
     * @param coupon      优惠券ID
     * @param itemId      物品id
     */
    public static void startPayForResultWithCoupon(Activity activity, int requestCode,
                                                   int channelId, String money, String shopItem, long coupon, String itemId) {
        // No activity starts when the channel has no mapped class, so the caller receives nothing
        // for requestCode.
        Intent intent = createPayIntent(activity, channelId, money, shopItem, coupon, itemId);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    // === Start payment from Context ===

    /**
     * 从Context启动支付
     *
     * @param context  上下文
     * @param channelId 渠道id
     * @param money     金额
     * @param shopItem  商品id
     * @param coupon    优惠券ID
     * @param itemId    物品id
     */
    public static void launchPayFromContext(Context context, int channelId, String money,
                                            String shopItem, long coupon, String itemId) {
        Intent intent = createPayIntent(context, channelId, money, shopItem, coupon, itemId);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    // === Helper methods ===

    /**
     * 创建支付Intent
     */
    private static Intent createPayIntent(Context context, int channelId, String money,
                                          String shopItem, long coupon, String itemId) {
        // The extra keys here must match the ones read in onCreate, and money is put as a String
        // to suit getStringExtra.
        Class<?> payClass = HuaweiPayRouter.getHuaweiPayClass(channelId);
        if (payClass != null) {
            Intent intent = new Intent(context, payClass);
            intent.putExtra(EXTRA_COUPON, coupon);
            intent.putExtra(EXTRA_MONEY, money);
            intent.putExtra(EXTRA_SHOP_ITEM, shopItem);
            intent.putExtra(EXTRA_ITEM_ID, itemId);
            return intent;
        }
        return null;
    }
}
