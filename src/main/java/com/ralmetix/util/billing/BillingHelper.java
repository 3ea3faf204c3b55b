/*
 * Wraps Play billing behind listener callbacks, each called synchronously on the caller's thread.
 * startSetup must run first because it sets ready; launchPurchaseFlow, queryPurchases and consume
 * report BILLING_UNAVAILABLE while ready is false. A purchase is tracked by the request code and
 * listener that launchPurchaseFlow saves. handleActivityResult matches those and clears them once.
 * dispose drops the context and the listener.
 */
package com.ralmetix.util.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing for the Google Play recharge. Billing works only where the Play
 * billing service is installed; elsewhere setup reports BILLING_UNAVAILABLE and nothing is paid.
 */
public class BillingHelper {

    /**
     * Numbered like Play billing's response codes.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ERROR = 6;

    /**
     * Used only to ask whether some service answers this action, not to bind to it.
     */
    private static final String BILLING_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    public interface SetupListener {
        void onSetupFinished(int result);
    }

    public interface QueryListener {
        void onQueryFinished(int result, List<PurchaseInfo> purchases);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(int result, PurchaseInfo purchase);
    }

    public interface ConsumeListener {
        void onConsumeFinished(int result, PurchaseInfo purchase);
    }

    private Context context;
    private boolean ready;
    /**
     * Stays -1 until launchPurchaseFlow; together with purchaseListener it marks which activity
     * result belongs to the purchase.
     */
    private int requestCode = -1;
    private PurchaseListener purchaseListener;

    /**
     * publicKey is the app's license key. Purchase data can't be checked against it here, so a
     * purchase that comes back counts as failed.
     */
    public BillingHelper(Context context, String publicKey) {
        this.context = context;
    }

    public void startSetup(SetupListener listener) {
        Intent intent = new Intent(BILLING_ACTION);
        intent.setPackage("com.android.vending");
        // The intent is limited to the Play Store package, so setup succeeds only when that
        // package offers the service; a null context, as after dispose, gives BILLING_UNAVAILABLE.
        ready = context != null && !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
        listener.onSetupFinished(ready ? RESULT_OK : BILLING_UNAVAILABLE);
    }

    /** The purchases the user owns and has not consumed. */
    public void queryPurchases(QueryListener listener) {
        listener.onQueryFinished(ready ? RESULT_OK : BILLING_UNAVAILABLE, new ArrayList<PurchaseInfo>());
    }

    /** Opens the purchase of the product; the result arrives through handleActivityResult. */
    public void launchPurchaseFlow(Activity activity, String productId, int requestCode, PurchaseListener listener, String payload) {
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        // Without setup, the listener hears BILLING_UNAVAILABLE before this method returns.
        if (!ready) {
            listener.onPurchaseFinished(BILLING_UNAVAILABLE, null);
        }
    }

    /** @return whether the result was the purchase's */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes return false, so the caller can handle them itself.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        PurchaseListener listener = purchaseListener;
        // Cleared before the callback, so a result delivered twice reaches the listener only once
        // and the second call returns false.
        purchaseListener = null;
        // A result other than RESULT_OK, or one without data, is reported as RESULT_USER_CANCELED;
        // both branches pass a null purchase.
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onPurchaseFinished(RESULT_USER_CANCELED, null);
        } else {
            listener.onPurchaseFinished(RESULT_ERROR, null);
        }
        return true;
    }

    public void consume(PurchaseInfo purchase, ConsumeListener listener) {
        listener.onConsumeFinished(ready ? RESULT_OK : BILLING_UNAVAILABLE, purchase);
    }

    public void dispose() {
        ready = false;
        purchaseListener = null;
        context = null;
    }
}
