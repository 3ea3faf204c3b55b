/*
 * Static helpers whose only shared state is one SharedPreferences file. The quick-recharge keys
 * that setQuickRechargeDefault and setLeastMoney write are read back by getPreRechargeInfo and
 * buildPreRechargeStyle, and named values live beside them under a value_ prefix. Methods without
 * a context parameter use AppContext and return null or false, or do nothing, when it is unset.
 * onPaySuccess reports through ContextProvider, and finishPay also closes the screen.
 */
package com.ralmetix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;

import com.ralmetix.core.ContextProvider;
import com.ralmetix.delegate.ContextHolder;
import com.tormelin.util.AppUtil;

import java.net.URLDecoder;

/**
 * Helpers of the pay module: sizes, texts, links, the quick recharge the server suggests, named
 * values a payment leaves (such as "pay_num", the amount last paid) and the end of a payment.
 */
public class DensityUtil2 {

    /**
     * Every prefs read and write goes to this one file, so the key prefixes below keep the
     * different kinds of value apart.
     */
    private static final String PREFS = "CDPayConfig";

    public static float convert(int unit, float value) {
        return AppUtil.applyDimensionUnit(unit, value);
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds a positive size to the nearest pixel: 3 dp at
        // density 0.75 is 2.25, which becomes 2, and 10 dp at 1.5 is 15.
        return (int) (convert(TypedValue.COMPLEX_UNIT_DIP, dp) + 0.5f);
    }

    /** URL-decodes a server text; text that isn't encoded comes back as it is. */
    public static String decode(String text) {
        try {
            // URLDecoder turns + into a space and throws on a stray %, as in 50%; the catch then
            // returns the text unchanged.
            return text == null ? null : URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** Opens a link the pay server gives. */
    public static void open(Context context, String title, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra(Intent.EXTRA_TITLE, title);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK, otherwise startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isNetworkConnected() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The quick recharge the server suggests: its pay type and amount. */
    public static void setQuickRechargeDefault(Context context, int payType, double money) {
        // A whole amount is stored without a fraction: 50.0 becomes "50", while 49.5 stays "49.5";
        // commit writes synchronously.
        prefs(context).edit().putInt("quick_paytype", payType).putString("quick_money", money == Math.floor(money) ? String.valueOf((long) money) : String.valueOf(money)).commit();
    }

    /** The least amount the quick recharge takes. */
    public static void setLeastMoney(Context context, String leastMoney) {
        prefs(context).edit().putString("quick_least", leastMoney).commit();
    }

    /** The suggested quick recharge as pay type and amount, or null when there is none. */
    public static Pair<Integer, String> getPreRechargeInfo(Context context) {
        SharedPreferences prefs = prefs(context);
        int payType = prefs.getInt("quick_paytype", 0);
        String money = prefs.getString("quick_money", null);
        // Returns null when no pay type above 0 was stored or the amount is missing or empty.
        if (payType <= 0 || TextUtils.isEmpty(money)) {
            return null;
        }
        return new Pair<Integer, String>(payType, money);
    }

    /** How the quick recharge banner looks. */
    public static class PreRechargeStyle {
        public CharSequence text;
        public Drawable background;
        public Drawable icon;
    }

    /** The banner text names the amount (and the least amount when there is one); the icon is the pay type's. */
    public static PreRechargeStyle buildPreRechargeStyle(Context context, int payType, String money) {
        PreRechargeStyle style = new PreRechargeStyle();
        // Resources are looked up by name, and a missing one gives id 0, which is skipped, so text
        // stays null when the base string is absent.
        int textId = ResourceUtils.getResourceId(context, "string", "ipay_quick_recharge");
        if (textId != 0) {
            style.text = context.getString(textId, money);
            String least = prefs(context).getString("quick_least", null);
            int leastId = ResourceUtils.getResourceId(context, "string", "ipay_quick_recharge_least");
            if (!TextUtils.isEmpty(least) && leastId != 0) {
                // The least amount is added only after the base text exists and only when both the
                // value and its string are present.
                style.text = style.text + " " + context.getString(leastId, least);
            }
        }
        // The icon name takes the pay type as its suffix, so pay type 3 looks for ipay_paytype_3.
        int iconId = ResourceUtils.getResourceId(context, "drawable", "ipay_paytype_" + payType);
        if (iconId != 0) {
            style.icon = context.getResources().getDrawable(iconId);
        }
        return style;
    }

    /** A value a payment left under the name, or null. */
    public static String getByName(String name) {
        Context context = AppContext.getContext();
        // Named values are kept under value_ followed by the name, so pay_num is stored as
        // value_pay_num, apart from the quick_ keys.
        return context == null ? null : prefs(context).getString("value_" + name, null);
    }

    public static void setByName(String name, String value) {
        Context context = AppContext.getContext();
        if (context != null) {
            // The write is silently skipped when AppContext has no context.
            prefs(context).edit().putString("value_" + name, value).commit();
        }
    }

    /** A payment went through: the app shows the recharge result (delegate action 10008). */
    public static void onPaySuccess(Activity activity) {
        ContextHolder holder = new ContextHolder();
        holder.target = activity;
        ContextProvider.INSTANCE.report(1, 10008, holder);
    }

    /** Like onPaySuccess, and the pay screen closes with RESULT_OK. */
    public static void finishPay(Activity activity) {
        // The report is made before finish, while the activity is still running.
        onPaySuccess(activity);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
