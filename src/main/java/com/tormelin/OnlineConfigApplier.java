/*
 * Applies online configuration received from Umeng to the app's static settings. Each known key is
 * read from the JSON object and, when present and non-empty, overwrites a host or text held in
 * AppConstants, PayConfig or ProxyManager. Keys that are absent keep their current values. URLs
 * derived from a host are rebuilt in the same step, so they stay in step with the new host.
 */
package com.tormelin;

import android.text.TextUtils;

import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.download.url.ProxyManager;
import com.ralmetix.payment.PayConfig;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

class OnlineConfigApplier implements UmengOnlineConfigureListener {
    final AnalyticsHelper owner;

    OnlineConfigApplier(AnalyticsHelper analyticsHelper) {
        this.owner = analyticsHelper;
    }

    @Override // com.umeng.onlineconfig.UmengOnlineConfigureListener
    public void onDataReceived(JSONObject data) {
        if (data != null) {
            // Any exception stops the keys after it from being applied, but values already written
            // stay in place.
            try {
                String string = data.optString("share_base_url");
                // optString returns an empty string for a missing key, so this emptiness test is
                // what makes an absent key a no-op.
                if (!TextUtils.isEmpty(string)) {
                    AppConstants.shareBaseUrl = string;
                }
                String string2 = data.optString("api_req_url");
                if (!TextUtils.isEmpty(string2)) {
                    AppConstants.apiUrlHead = string2;
                }
                String string3 = data.optString("mpay_req_url_https");
                if (!TextUtils.isEmpty(string3)) {
                    PayConfig.BASE_URL = string3;
                    // Both pay addresses are built from BASE_URL at this moment; a later change to
                    // BASE_URL elsewhere does not rebuild them.
                    PayConfig.PAY_URL = PayConfig.BASE_URL + "/paysdk.ashx";
                    PayConfig.PAY_URL_FORMAT = PayConfig.BASE_URL + "/paysdk.ashx?MerchantID=%d&AppID=%d&ParserVer=%s&Ver=%s&SessionID=%s&DynamicAppKey=%s&Sign=%s";
                }
                String string4 = data.optString("softupdate_req_url_new");
                if (!TextUtils.isEmpty(string4)) {
                    AppConstants.upgradeHost = string4;
                    // The update URL is rebuilt only when a new upgrade host arrives.
                    AppConstants.urlAppUpdate = AppConstants.upgradeHost + "/UpdaterService/ResUpdater/request.ashx?domain=checkbookupdate";
                }
                String string5 = data.optString("img_req_url");
                if (!TextUtils.isEmpty(string5)) {
                    AppConstants.imageHost = string5;
                    AppConstants.viaFlyApkUrl = AppConstants.imageHost + "/resource/ViaFly.apk";
                    AppConstants.smileyImageZipUrl = AppConstants.imageHost + "/resource/smiley_image.zip";
                }
                // The -1 fallback, together with the greater-than-zero test, means a missing, zero
                // or negative value leaves defaultSdkVersion unchanged.
                int optInt = data.optInt("show_prise_chapter_dis", -1);
                if (optInt > 0) {
                    AppConstants.defaultSdkVersion = optInt;
                }
                String optString = data.optString("coin_pay_tip", "");
                if (!TextUtils.isEmpty(optString)) {
                    PayConfig.NOTICE_TEXT = optString;
                }
                String optString2 = data.optString("unionProxyApiHost");
                if (!StringUtils.isEmpty(optString2)) {
                    ProxyManager.API_BASE_URL = optString2;
                }
                String optString3 = data.optString("unionProxyWebHost");
                if (!StringUtils.isEmpty(optString3)) {
                    ProxyManager.SUBSCRIBE_BASE_URL = optString3;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
