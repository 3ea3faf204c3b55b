/*
 * URL-encodes chapter paths and decides whether the device is in the Taiwan region, a flag that
 * encodeUrl reads and PayConfig.IS_TEST_ENV copies; detectTaiwanRegion must run first for
 * encodeUrl to see it.
 */
package com.tormelin.purchase;

import android.app.ActivityManagerNative;
import android.content.res.Configuration;

import com.tormelin.AppConstants;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.TextReplacer;
import com.ralmetix.payment.PayConfig;

import java.net.URLEncoder;

public class UrlUtils {
    public UrlUtils() {
        super();
    }

    /**
     * URLEncoder also encodes '/', so path separators become %2F, and its '+' for spaces is
     * rewritten to %20: "a b/c" becomes "a%20b%2Fc". In the Taiwan region the text first goes
     * through TextReplacer.replaceBufferWithSecondMap.
     */
    public static String encodeUrl(final String pathUrl) {
        String result;
        if (AppConstants.isTaiwanRegion) {
            TextReplacer replacer = new TextReplacer();
            StringBuffer sb = new StringBuffer(pathUrl);
            replacer.replaceBufferWithSecondMap(sb);
            result = URLEncoder.encode(sb.toString()).replace("+", "%20");
        } else {
            result = URLEncoder.encode(pathUrl).replace("+", "%20");
        }
        return result;
    }

    public static void detectTaiwanRegion() {
        // For client ids 93 and 89 the locale is not consulted and the flag is false; a failed
        // configuration lookup also gives false.
        if (AppConstants.clientProid == 93 || AppConstants.clientProid == 89) {
            AppConstants.isTaiwanRegion = false;
        } else {
            String currentRegion;
            try {
                Configuration conf = ActivityManagerNative.getDefault()
                        .getConfiguration();
                currentRegion = conf.locale.getCountry();
            } catch (Exception e) {
                Logger.error(e);
                currentRegion = null;
            }
            AppConstants.isTaiwanRegion = currentRegion != null && "TW".equals(currentRegion);
        }
        PayConfig.IS_TEST_ENV = AppConstants.isTaiwanRegion;
    }

}
