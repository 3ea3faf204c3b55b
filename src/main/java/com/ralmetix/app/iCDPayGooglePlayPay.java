/*
 * Runs a Google Play purchase for an item id, launched for a result through startPurchase or
 * startPurchaseWithShopId. onCreate starts billing setup, reads the extras and calls pollAndPay.
 * pollAndPay shows a waiting state and posts retryRunnable one second later, counting each post up
 * to MAX_RETRY. After that it launches the purchase flow if payReady is true, or else shows an
 * init-failure toast and finishes. Callbacks come from helper listener classes that hold this
 * activity, and handlePayResult maps a result to a report and decides whether to close.
 */
package com.ralmetix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralmetix.base.res.values.Strings;
import com.ralmetix.dialog.PayDialog;
import com.ralmetix.pay.PayDispatcher;
import com.ralmetix.pay.PayModels;
import com.ralmetix.payment.MessageRouter;
import com.ralmetix.util.ResourceUtils;
import com.ralmetix.util.ToastUtil;
import com.ralmetix.util.billing.BillingHelper;
import com.ralmetix.util.billing.PurchaseInfo;

public class iCDPayGooglePlayPay extends BaseActivity {

    private static final String TAG = "iCDPayGooglePlayPay";
    public static final int REQUEST_PURCHASE = 10001;
    /**
     * pollAndPay posts at most eight times per activity; a call after the eighth post takes the
     * final branch.
     */
    private static final int MAX_RETRY = 8;
    private static final String EXTRA_SHOP_ITEM_ID = "KEY_GOOGLE_ITEM_SHOP_ITEM_ID";

    private String appTitle;
    BillingHelper payHelper;
    private String packageName;
    boolean initialized = false;
    Runnable retryRunnable;
    private int retryCount = 0;
    BillingHelper.QueryListener payListener = new GooglePlayQueryListener(this);
    BillingHelper.PurchaseListener resultListener = new GooglePlayPurchaseListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appTitle = getResources().getString(Strings.googleplay_key);
        dismissLoading();
        //初始化
        initPayHelper();
        // itemId must be set before pollAndPay, whose final branch passes it to
        // launchPurchaseFlow.
        itemId = getIntent().getStringExtra(EXTRA_ITEM_ID);
        itemValue = getIntent().getStringExtra(EXTRA_ITEM_VALUE);
        itemShopId = getIntent().getStringExtra(EXTRA_SHOP_ITEM_ID);
        pollAndPay();
    }

    public void initPayHelper(){
        // pollAndPay only posts retries while this is true; without it, the first call goes
        // straight to the final branch.
        initialized = true;
        packageName = getPackageName();

        // appTitle must already be read in onCreate, because it is passed to the helper here.
        payHelper = new BillingHelper(this, appTitle);
        payHelper.startSetup(new GooglePlaySetupListener(this, this));
        retryRunnable = new GooglePlayRetryRunnable(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // payHelper gets first claim on results such as REQUEST_PURCHASE; only results it does not
        // handle reach the base class.
        if (!payHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listeners are registered again on every resume, so the singleton dispatcher's
        // handler sends its callbacks to this activity.
        PayDispatcher.getInstance().getHandler().setAliPayListener(accountListener);
        PayDispatcher.getInstance().getHandler().setWxPayListener(loginListener);
    }

    @Override
    protected void onDestroy() {
        // Pending retries are removed before disposal, so none runs after the helper is released.
        getWindow().getDecorView().removeCallbacks(retryRunnable);
        if(payHelper!=null){
            payHelper.dispose();
            payHelper =null;
        }
        super.onDestroy();
    }

    final int getTimeoutSeconds(){
        return 12;
    }


    public void pollAndPay(){
        // See if we're initialized
        if (initialized && retryCount < MAX_RETRY) {
            showWaiting();
            getWindow().getDecorView().postDelayed(retryRunnable, 1000);
            retryCount++;
        } else {
            // See if we need to display an error message or not.
            stopWaiting();
            // When payReady is false, its default, the activity ends with an init-failure toast
            // instead of buying.
            if(payReady){
                try {
                    payHelper.launchPurchaseFlow(this, itemId, REQUEST_PURCHASE, resultListener, packageName);
                }
                catch (Throwable e){
                    e.printStackTrace();
                }

            }else{
                ToastUtil.show(getString(ResourceUtils.getResourceId(getBaseContext(), "string", "ipay_googleplay_init_fail")));
                finishActivity();
            }
        }
    }


    boolean payReady;

    boolean isSameApp(PurchaseInfo accountInfo){
        // Compares the purchase payload with this app's package name, ignoring case; packageName
        // is set only in initPayHelper.
        return packageName.equalsIgnoreCase(accountInfo.getPayload());
    }

    final void finishActivity(){
        finish();
    }

    public static final String EXTRA_ITEM_ID = "KEY_GOOGLE_ITEM_ID";
    public static final String EXTRA_ITEM_VALUE = "KEY_GOOGLE_ITEM_VALUE";
    String orderId="";
    public void onPaySuccess(PayModels.HeaderInfo hi) {
        ToastUtil.show(getString(ResourceUtils.getResourceId(getBaseContext(), "string", "ipay_pay_success")));

        // The stored order id is reported and then cleared, so a later report does not reuse it.
        PayDialog.reportSuccess(this,orderId);
        orderId = "";

        setResult(RESULT_OK);
        finish();
    }

    BillingHelper.ConsumeListener listener = new GooglePlayConsumeListener(this);

    public void releasePayHelper(){
        if(payHelper!=null) {
            payHelper.dispose();
            payHelper=null;
        }
    }

    private String itemId;

    String itemValue;

    public void finishWithOk(){
        setResult(RESULT_OK);
        finish();
    }

    String itemShopId;

    void handlePayResult(Object result)
    {
        // stopIt decides whether to close at the end: failures close, success has already finished
        // inside onPaySuccess, and unknown result types keep the activity open.
        boolean stopIt = true;
        dismissLoading();
        if (result == null)
        {
            PayDialog.reportFailure(this,orderId);
        }
        else if(result instanceof PayModels.HeaderInfo)
        {
            PayModels.HeaderInfo hi=(PayModels.HeaderInfo)result;
            if( hi.success ){
                onPaySuccess(hi);
                stopIt = false;
            }else{
                ToastUtil.show(hi.message);
                PayDialog.reportFailure(this,orderId);
            }
        }
        else if(result instanceof PayModels.BaseResult)
        {
            PayModels.BaseResult bs=(PayModels.BaseResult)result;
            ToastUtil.show(bs.message);
            PayDialog.reportFailure(this,orderId);
        }
        else if(result instanceof Integer)
        {
            // An Integer result is an error code, shown through showError after the failure
            // report.
            PayDialog.reportFailure(this,orderId);
            int code = ((Integer)result).intValue();
            showError(code);
        }
        else
        {
            stopIt = false;
        }

        if(stopIt){
            finishActivity();
        }
    }

    private MessageRouter.WxPayListener loginListener = new GooglePlayWxPayListener(this);
    private MessageRouter.AliPayListener accountListener = new GooglePlayAliPayListener(this);

    /**
     * Same as startPurchaseWithShopId with an empty shop item id; res is the request code returned
     * to the caller's onActivityResult.
     */
    public static final void startPurchase(Activity activity, String itemId,String itemValue, int res){
        startPurchaseWithShopId(activity,itemId,itemValue,"",res);
    }

    public static final void startPurchaseWithShopId(Activity activity, String itemId,String itemValue, String itemShopId,int res){
        Intent intent=new Intent(activity,iCDPayGooglePlayPay.class);
        intent.putExtra(EXTRA_ITEM_ID, itemId);
        intent.putExtra(EXTRA_ITEM_VALUE, itemValue);
        intent.putExtra(EXTRA_SHOP_ITEM_ID, itemShopId);
        activity.startActivityForResult(intent, res);
    }
}
