/*
 * Builds request URLs for the client's HTTP API. It collects query parameters in an instance
 * string, fills in device and app defaults, and signs the result. A caller creates a writer,
 * optionally with a base URL, calls the append methods, then url() or url(int); these run signUrl
 * to join the base URL, the parameters and the signature. The session id and St value are static,
 * so all writers share them and each new writer starts its query with them. Static helpers re-sign
 * or extend existing URLs by parsing their query with splitParameters, and replaceUrlHost swaps
 * hosts using a key-value map loaded from online config into ApplicationInit.settingsMap.
 */
package com.tormelin.netprotocol.netreader;

import android.os.Build;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConstants;
import com.tormelin.changdulib.crypto.Md5Util;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.common.UrlSign;
import com.tormelin.AdaptConfig;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.DeviceInfo;
import com.tormelin.util.QaConfig;
import com.tormelin.util.AppUtil;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetWriter {
    public static final String DEFAULT_ENCODE = "UTF-8";
    /**
     * Holds the final URL. Each signUrl call rebuilds it from scratch, so it only has meaning
     * after url() has run.
     */
    private String mStrPostData = "";
    /**
     * Holds the query string without a leading '?', with each pair added as '&name=value'. The
     * default-fill checks in signUrl look for that '&name=' form.
     */
    private String mStrUserData = "";
    private String mBaseUrl;
    /**
     * These are static, so one session id and one St value are shared by every writer, and
     * resetData copies them into each new query.
     */
    private static String s_strSessionID = "";
    private static String s_strSt = "";

    /**
     * Raw 'key=value&key=value' host-replacement text from online config, which seHostMap parses.
     */
    private static String sUmengHost = "";

    public NetWriter() {
        resetData();

        // The host map is loaded here only when it has never been created. An empty existing map
        // is left alone, unlike in GeUmengHost.
        if (ApplicationInit.settingsMap == null) {
            sUmengHost = OnlineConfigAgent.getInstance().getConfigParams(
                    ApplicationInit.appContext, "replace_url_map");
            seHostMap();
        }
    }

    public NetWriter(String baseUrl) {
        resetData(baseUrl);
        if (ApplicationInit.settingsMap == null) {
            sUmengHost = OnlineConfigAgent.getInstance().getConfigParams(
                    ApplicationInit.appContext, "replace_url_map");
            seHostMap();
        }
        // baseUrl must be non-null here, since replace is called on it. The base is always forced
        // to https.
        mBaseUrl = baseUrl;
        mBaseUrl = mBaseUrl.replace("http://", "https://");
    }

    public static String initDefaultURL() {
        String strURL;
        strURL = AppConstants.apiUrlHead;
        return strURL;
    }

    public void resetData() {
        // Fills the shared session id from the app default the first time it is empty. If that
        // default is null, it falls back to the empty string below.
        if (s_strSessionID == null
                || (s_strSessionID != null && s_strSessionID.length() == 0)) {
            s_strSessionID = AppUtil.getSessionIdDefault();
        }

        // Guard against a null session id
        if (s_strSessionID == null) {
            s_strSessionID = "";
        }

        mStrPostData = "";
        // Starts the query without a leading '&', e.g. 'Sid=abc&St=' when no St has been set.
        mStrUserData = "Sid=" + s_strSessionID + "&St=" + s_strSt;
    }

    public void resetData(String baseUrl) {
        if (s_strSessionID == null
                || (s_strSessionID != null && s_strSessionID.length() == 0)) {
            s_strSessionID = AppUtil.getSessionIdDefault();
        }

        // Guard against a null session id
        if (s_strSessionID == null) {
            s_strSessionID = "";
        }

        mStrPostData = "";
        // If the base is empty, ends with '&' or has no '?', the query is rebuilt by resetData().
        // Otherwise Sid and St are appended to the user data already held, so on a fresh writer
        // the query begins with '&Sid='.
        if (TextUtils.isEmpty(baseUrl)
                || baseUrl.substring(baseUrl.length() - 1).equals("&")
                || !baseUrl.contains("?"))
            resetData();
        else
            mStrUserData = mStrUserData + "&Sid=" + s_strSessionID + "&St="
                    + s_strSt;
    }

    public void append(String paramName, int data) {
        mStrUserData += String.format("&%s=%s", paramName, String.valueOf(data));
    }

    public void append(String paramName, float data) {
        mStrUserData += String.format("&%s=%s", paramName, String.valueOf(data));
    }

    /**
     * Values are URL-encoded as UTF-8, and null becomes empty. If encoding throws, the raw value
     * is appended unchanged.
     */
    public void append(String paramName, String data) {
        if (data == null) {
            data = "";
        }
        try {
            data = UrlEncoder.encode(data, "utf-8");
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        if (data == null)
            data = "";
        mStrUserData += "&" + paramName + "=";
        mStrUserData += data;
    }

    /**
     * Appends the value as given, without encoding, and skips null values entirely. It is used for
     * values parsed out of an existing URL, which are already in query form.
     */
    private void appendString(String paramName, String data) {
        if (data == null)
            return;
        mStrUserData += "&" + paramName + "=";
        mStrUserData += data;
    }

    public void append(String paramName, long data) {
        mStrUserData += String.format("&%s=%s", paramName, String.valueOf(data));
    }

    public void append(String paramName, boolean data) {
        mStrUserData += String.format("&%s=%s", paramName, String.valueOf(data));
    }

    public void appendActID(int id) {
        mStrUserData += String.format("&%s=%s", "ActionID", String.valueOf(id));
    }

    public void writeBuf(String paramName, byte[] data, int nLength) {
    }

    public static String GeDefaultUrl() {
        return initDefaultURL();
    }

    /**
     * Returns the parsed host map, reloading it from online config when it is null or empty. If
     * the config text is empty, AppConstants.umengHostMap is returned instead and the shared map
     * is left unchanged.
     */
    public static Map<String, String> GeUmengHost() {
        if (ApplicationInit.settingsMap == null
                || ApplicationInit.settingsMap.size() == 0) {
            sUmengHost = OnlineConfigAgent.getInstance().getConfigParams(
                    ApplicationInit.appContext, "replace_url_map");
            if (sUmengHost != null && sUmengHost.length() != 0)
                seHostMap();
            else
                return AppConstants.umengHostMap;
        }
        return ApplicationInit.settingsMap;
    }

    /**
     * Hashes the whole byte array through a stream. The stream is closed afterwards, and a failure
     * to close is only logged.
     */
    public static String getMd5String(byte[] data) {
        Md5Util md5 = new Md5Util();
        String strRet = null;
        ByteArrayInputStream in = null;
        in = new ByteArrayInputStream(data);
        strRet = md5.hashStream(in);
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strRet;
    }

    public static String getMd5String(String data) {
        // Uses the platform default charset, not DEFAULT_ENCODE.
        return getMd5String(data.getBytes());
    }

    public String url(int nActionID) {
        appendActID(nActionID);
        return signUrl();
    }

    public String url() {
        return signUrl();
    }

    private String signUrl() {

        // When no base was given, falls back to the default API URL, forced to https.
        if (TextUtils.isEmpty(mBaseUrl)) {
            mBaseUrl = initDefaultURL();
            mBaseUrl = mBaseUrl.replace("http://", "https://");
        }

        // A base that already has a query is used as is, so the user data, which starts with
        // 'Sid=' or '&', is joined directly after it.
        if (mBaseUrl.contains("?")) {
            mStrPostData = mBaseUrl;
        } else {
            mStrPostData = mBaseUrl + "?";
        }

        // Each default is added only if the query lacks '&name=', so values the caller set take
        // precedence.
        if (!mStrUserData.contains("&ver="))
            append("ver", 150);
        if (!mStrUserData.contains("&mt="))
            append("mt", "4");

        // These two flags and the skin id have no presence check, so calling url() twice on one
        // writer appends them again.
        if (AdaptConfig.getInstance().isChinaMobileMmEnabled())
            append("mobilestorever", 150);
        if (!AdaptConfig.getInstance().isAppAdEnabled())
            append("appad", false);

        if (!mStrUserData.contains("&device="))
            append("device", Build.MODEL);
        if (!mStrUserData.contains("&sysreleasever="))
            append("sysreleasever", Build.VERSION.RELEASE);

        // The 'sw' check covers both screen dimensions, which are appended together from the
        // two-element size array.
        if (!mStrUserData.contains("&sw=")) {
            int[] screenSize = AppUtil.getScreenSize();
            append("sw", screenSize[0]);
            append("sh", screenSize[1]);
        }
        if (!mStrUserData.contains("&imei="))
            append("imei", DeviceInfo.getImei());

        if (!mStrUserData.contains("&guid="))
            append("guid", AppUtil.getOrCreateUuid());

        if (!mStrUserData.contains("&chl="))
            append("chl", ApplicationInit.deviceId);

        if (!mStrUserData.contains("&xguid="))
            append("xguid", ApplicationInit.deviceInfo);

        if (!mStrUserData.contains("&MacToken="))
            append("MacToken", AppUtil.getOrCreateUuid());

        if (!mStrUserData.contains("&appver="))
            append("appver", ApplicationInit.appVersion);

        if (!mStrUserData.contains("&x="))
            append("x", AppConstants.clientProid);

        // 加上皮肤id
        try {
            int skinId = SkinManager.getInstance().getWorkSkinId();
            // Integer.MAX_VALUE means no skin. Failures while reading the skin are logged and the
            // parameter is left out.
            if (skinId != Integer.MAX_VALUE)
                append("skinid", skinId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback form, used when signing yields nothing: the query followed by an empty sign
        // parameter.
        String unsigned = mStrUserData + "&sign=";

        String sign = "";
        // Error is caught as well as Exception, so any failure while signing falls back to the
        // unsigned query instead of aborting URL building.
        try {
            sign = UrlSign.getSignedUrl(mStrUserData,
                    ApplicationInit.appContext);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        // A non-empty signer result is appended after the base in place of the raw query.
        if (TextUtils.isEmpty(sign)) {
            mStrPostData += unsigned;
        } else {
            mStrPostData += sign;
        }

        return mStrPostData;
    }

    /**
     * Rebuilds the shared map from sUmengHost, clearing existing entries first. For 'a=b&c&d=e=f'
     * it stores a->b and d->e: items without '=' are skipped, and anything after a second '=' is
     * dropped. Empty text returns before the map is touched.
     */
    private static void seHostMap() {
        if (sUmengHost == null || sUmengHost.length() <= 0) {
            return;
        }
        if (ApplicationInit.settingsMap == null)
            ApplicationInit.settingsMap = new HashMap<String, String>();
        else
            ApplicationInit.settingsMap.clear();
        try {
            String[] strItem = sUmengHost.split("&");
            for (String item : strItem) {
                String[] strTmp = item.split("=");
                if (strTmp.length > 1) {
                    ApplicationInit.settingsMap.put(strTmp[0], strTmp[1]);

                }
            }
        } catch (Exception e) {
        }
    }

    public static String urlSign(String url) {
        return urlSign(url, false);
    }

    /**
     * Rebuilds and re-signs a URL. The old sign, st and sid are dropped, ignoring case, because
     * the new writer adds the current session values. act or qt is renamed actionID and
     * URL-encoded, while other values are copied raw. Parameters come from a HashMap, so their
     * order in the result need not match the input.
     */
    public static String finalSign(String url) {
        if (TextUtils.isEmpty(url))
            return "";

        HashMap<String, String> params = splitParameters(url);
        NetWriter w = null;

        // Only the part before the first '?' becomes the base. A URL that starts with '?' or has
        // none uses the default base.
        if (url.indexOf("?") > 0) {
            String[] coms = url.split("\\?");
            w = new NetWriter(coms[0]);

        } else
            w = new NetWriter();

        Iterator<String> iterator = params.keySet().iterator();
        for (; iterator.hasNext(); ) {
            String key = iterator.next();
            if (key.equalsIgnoreCase("sign"))
                continue;

            if (key.equalsIgnoreCase("st"))
                continue;

            if (key.equalsIgnoreCase("sid"))
                continue;

            if (key.equalsIgnoreCase("act") || key.equalsIgnoreCase("qt")) {
                w.append("actionID", params.get(key));
                continue;
            }

            w.appendString(key, params.get(key));
        }

        return w.signUrl();
    }

    public static String urlSign(String url, boolean fromZf) {
        if (TextUtils.isEmpty(url))
            return "";

        // Returns the URL untouched when it already carries St= or Sid. With fromZf set, the
        // default base is used even if the URL has a path.
        if (url.contains("St=") || url.contains("Sid"))
            return url;

        HashMap<String, String> params = splitParameters(url);
        NetWriter w = null;

        if (url.indexOf("?") > 0 && (!fromZf)) {
            String[] coms = url.split("\\?");
            w = new NetWriter(coms[0]);

        } else
            w = new NetWriter();

        if (params.size() > 0) {
            boolean needSign = false;
            Iterator<String> iterator = params.keySet().iterator();
            for (; iterator.hasNext(); ) {
                String key = iterator.next();
                if (key.equalsIgnoreCase("sign"))
                    continue;
                // act, qt or actionID in any case marks the URL as an API call, which signUrl then
                // fully rebuilds and signs.
                if (key.equalsIgnoreCase("act") || key.equalsIgnoreCase("qt")) {
                    needSign = true;
                    w.append("actionID", params.get(key));
                } else
                    w.appendString(key, params.get(key));

                if (key.equalsIgnoreCase("actionID"))
                    needSign = true;
            }

            // Without an action, the original URL is kept and only base parameters are appended
            // after '&'. A URL with no parameters gets them after '?'.
            if (needSign)
                url = w.signUrl();
            else
                url = addBaseParatoUrl(url, true);
        } else {
            url = addBaseParatoUrl(url, false);
        }

        return url;
    }

    /**
     * Appends Sid and St, then the same defaults as signUrl wherever '&name=' is absent. Unlike
     * signUrl, nothing is signed or encoded, and the device, screen and guid fields are not added.
     * camperssion true means the URL already has a query, so the first pair is joined with '&'
     * rather than '?'.
     */
    public static String addBaseParatoUrl(String url, boolean camperssion) {
        if (camperssion)
            url += "&Sid=" + s_strSessionID + "&St=" + s_strSt;
        else
            url += "?Sid=" + s_strSessionID + "&St=" + s_strSt;

        if (!url.contains("&ver="))
            url += "&ver=150";
        if (!url.contains("&imei="))
            url += "&imei=" + DeviceInfo.getImei();
        if (!url.contains("&chl="))
            url += "&chl=" + ApplicationInit.deviceId;
        if (!url.contains("&xguid="))
            url += "&xguid=" + ApplicationInit.deviceInfo;
        if (!url.contains("&mt="))
            url += "&mt=4";
        if (!url.contains("&appver="))
            url += "&appver=" + ApplicationInit.appVersion;
        if (!url.contains("&x="))
            url += "&x=" + AppConstants.clientProid;

        return url;
    }

    /**
     * 取一个url里面的所有参数
     *
     * @return HashMap<String, String> params
     */
    public static HashMap<String, String> splitParameters(String urlString) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(urlString))
            return params;

        // A '?' at index 0 or as the last character yields no parameters. Example:
        // '/p?a=1&b&c=2=3' gives a->1, b->'' and c->'', because an item that does not split into
        // exactly two parts keeps only its name.
        int pos = urlString.indexOf("?");
        int size = urlString.length();
        if (pos <= 0 || pos >= size - 1)
            return params;

        String[] items = urlString.substring(pos + 1).split("&");
        String[] values = null;
        if (items == null || items.length <= 0)
            return params;

        for (String str : items) {
            if (TextUtils.isEmpty(str))
                continue;
            values = str.split("=");
            if (values.length == 2)
                params.put(values[0], values[1]);
            else
                params.put(values[0], "");
        }

        return params;
    }

    /**
     * Null is ignored, so this setter never clears the shared id. The new value is read by
     * resetData and addBaseParatoUrl.
     */
    public static void setSessionID(String sid) {
        if (sid != null)
            s_strSessionID = sid;
    }

    public static String getSessionID() {
        return s_strSessionID;
    }

    public static void setStime(String st) {
        if (st != null)
            s_strSt = st;
    }

    public static synchronized String replaceUrlHost(String originUrl) {
        boolean enable = true;
        if (QaConfig.getInstance().isQaEnabled()) {
            enable = !QaConfig.getInstance().isNoReconnect();
        }
        if (enable) {
            if (GeUmengHost() != null && GeUmengHost().size() > 0) {
                String url = originUrl;

                for (Map.Entry<String, String> entry : GeUmengHost()
                        .entrySet()) {
                    String scheme = null;
                    if (url.startsWith("https://" + entry.getKey()))
                        scheme = "https://";
                    else if (url.startsWith("http://" + entry.getKey()))
                        scheme = "http://";

                    if (scheme != null) {
                        int start = scheme.length();
                        int end = url.indexOf("/", start);
                        if (end > 0) {
                            String itemUrl = url.substring(start, end);
                            originUrl = url.replace(itemUrl, entry.getValue());
                        }
                        break;
                    }
                }
            }
        }

        return originUrl;
    }
}
