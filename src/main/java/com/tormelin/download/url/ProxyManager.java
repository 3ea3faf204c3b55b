/*
 * Keeps the state that decides whether download URLs are routed through a proxy, and rewrites them
 * when they are. init() samples the app switch and network state and starts an order-state
 * request. Its result reaches setOrderState() on the main thread, which sets orderVerified and,
 * when the state changed or no address map is held, starts a second request for the host-to-proxy
 * map. rewrite() then swaps a URL's host for its mapped proxy host. Both requests are signed with
 * an MD5 over sorted, Base64-encoded parameters plus SECRET_KEY.
 */
package com.tormelin.download.url;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.DeviceUtils;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.download.DownloadManager;
import com.tormelin.util.AppInfo;
import com.tormelin.util.ListUtils;
import com.tormelin.webbook.WebBookFetcher;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HOST is read from ApplicationInit.appContext while the class initializes, so that context must
 * be set before this class is first used.
 */
public class ProxyManager implements UrlRewriter
{
    /** The union proxy's host, a setting (R.string.union_proxy_host). */
    public static final String HOST = ApplicationInit.appContext.getString(R.string.union_proxy_host);
    public static final boolean DEBUG = false;

    /**
     * Base for the signed order-state and proxy-address requests.
     */
    public static String API_BASE_URL = "http://" + HOST + ":15088";

    public static String SUBSCRIBE_BASE_URL = " http://" + HOST + ":16001";

    static String APP_ID = "APP_ID_PLACEHOLDER";
    static String SECRET_KEY = "SECRET_KEY_PLACEHOLDER";
    private static final String USER_ORDER_STATE_PATH = "/appApi/getUserOrderState.ashx?";
    private static final String PHONE_LOCATION_PATH = "/appApi/getPhoneNumberLocation.ashx?";
    private static final String PROXY_ADDRESS_PATH = "/appApi/getProxyAddress.ashx?";

    /**
     * Maps a source host to the proxy host that replaces it. It is null or empty until a
     * proxy-address request succeeds, and it is emptied when the order is not valid.
     */
    Map<String, String> proxyAddressMap;

    /**
     * Sampled in init(), and nothing in this class refreshes it afterward.
     */
    boolean networkAvailable = false;

    private boolean appEnabled;

    public String orderState = "";
    /**
     * Derived from orderState by setOrderState(), and it gates rewrite().
     */
    boolean orderVerified = false;

    private static ProxyManager instance;

    /**
     * Lazily created without locking.
     */
    public static ProxyManager getInstance()
    {
        if (instance == null)
        {
            instance = new ProxyManager();
        }
        return instance;
    }

    public void init(Context context)
    {
        // The order request finishes later, so isEnabled() stays false until its result arrives.
        appEnabled = DownloadManager.isAppEnabled();
        networkAvailable = DeviceUtils.isNetworkAvailable(context);
        new OrderStateTask(context).execute();
    }

    public void refreshAppEnabled(Context context)
    {
        appEnabled = DownloadManager.isAppEnabled();
    }

    public String getPhoneNumber(Context context)
    {
        // Null becomes empty, and longer values keep their last 11 characters. For example, a
        // 14-character value keeps characters 4 to 14.
        String phoneNum = DeviceUtils.getPhoneNumber(context);
        if (phoneNum == null)
        {
            phoneNum = "";
        }
        // 截取后十一位
        if (phoneNum.length() > 11)
        {
            phoneNum = phoneNum.substring(phoneNum.length() - 11, phoneNum.length());
        }

        if (StringUtils.isEmpty(phoneNum))
        {
        }

        return phoneNum;
    }

    /**
     * 构建订阅地址
     */
    public String buildSubscribeUrl(Context context)
    {
        // Takes the first 10 digits of the millisecond clock, which for a 13-digit value are whole
        // seconds.
        long timestamp = Long.parseLong(String.valueOf(System.currentTimeMillis())
                .toString().substring(0, 10));

        String dynamickey = "" + timestamp % 3;
        String st = "" + timestamp;

        String p = getPhoneNumber(context);
        String version = AppInfo.getVersionName(context);
        String imsi = "" + DeviceUtils.getImsi(context);
        String devicetype = "android";
        String channelId = "app";

        // Unlike the API URLs, this one is neither sorted nor signed, and its parameters stay in
        // insertion order.
        List<String> list = new ArrayList<String>();
        list.add("appid=" + APP_ID + "&");
        list.add("timestamp=" + st + "&");
        list.add("phonenum=" + p + "&");
        list.add("devicetype=" + devicetype + "&");
        list.add("version=" + version + "&");
        list.add("imsi=" + imsi + "&");
        list.add("channelid=" + channelId + "&");
        String requestBodyStr = StringUtils.trimEnd(StringUtils.concat(list), "&");

        String requestUrl = SUBSCRIBE_BASE_URL + "/Index.html??" + requestBodyStr;
        return requestUrl;
    }

    @Override
    public boolean isEnabled()
    {
        // Proxy rewriting needs the network, the app switch and a valid order. isOrderActive()
        // drops the app switch.
        return networkAvailable && appEnabled && orderVerified;
    }

    public boolean isOrderActive()
    {
        return networkAvailable && orderVerified;
    }

    public boolean isNetworkAvailable()
    {
        return networkAvailable;
    }

    /**
     * 订购状态为 1、2、3 时视为有效
     */
    public static boolean isValidOrderState(String state)
    {
        boolean result = false;
        // Anything other than "1", "2" or "3" is false, including "". A null state would throw
        // NullPointerException in the switch.
        switch (state)
        {
            case "0":
                result = false;
                break;
            case "1":
                result = true;
                break;
            case "2":
                result = true;
                break;
            case "3":
                result = true;
                break;
        }

        return result;
    }

    public void setOrderState(String state)
    {
        if (state != null)
        {
        }
        else
        {
            // Null is treated as empty, which is never a valid state.
            state = "";
        }

        // orderVerified is refreshed on every call, even when nothing else changes.
        orderVerified = isValidOrderState(state);
        // 更新了状态
        if (!state.equals(orderState) || proxyAddressMap  == null || proxyAddressMap.size() <= 0)
        {
            // Reached when the state changed or no map is held, so repeating a valid state still
            // retries a failed address fetch.
            orderState = state;
            if (orderVerified)
            {
                // 获取代理地址列表
                new ProxyAddressTask(ApplicationInit.appContext).execute();
            }
            else
            {
                // An invalid state empties the existing map in place rather than replacing it.
                if (proxyAddressMap != null)
                    proxyAddressMap.clear();
            }
        }
    }

    public void reset()
    {
    }

    @Override
    public String rewrite(String url)
    {
        // Only the network and the order are checked here. Callers going through a composite also
        // pass isEnabled(), which adds the app switch.
        if (networkAvailable && orderVerified)
        {
            if (proxyAddressMap != null && proxyAddressMap.size() > 0)
            {
                String host = "";
                try
                {
                    // An unparsable URL leaves host empty, and the URL is returned unchanged.
                    URL u = new URL(url);
                    host = u.getHost();
                }
                catch (Throwable e)
                {
                }

                if (!StringUtils.isEmpty(host))
                {
                    // The lookup uses the bare host, without a port.
                    String proxyHost = proxyAddressMap.get(host);
                    if (!StringUtils.isEmpty(proxyHost))
                    {
                        url = url.replace(host, proxyHost);
                    }
                }
            }
        }
        return url;
    }

    public void setProxyAddressMap(Map<String, String> proxyAddressMap)
    {
        // The map is replaced wholesale, and a failed fetch stores null.
        this.proxyAddressMap = proxyAddressMap;
    }

    public boolean isDirectMode()
    {
        // True when the app is enabled and online but the order is not verified, the case in which
        // rewrite() leaves URLs unchanged.
        return networkAvailable && appEnabled && !orderVerified;
    }

    /**
     * 构建一个接口请求的URL
     */
    private String buildSignedUrl(Context context, String uri)
    {
        long timestamp = Long.parseLong(String.valueOf(System.currentTimeMillis())
                .toString().substring(0, 10));

        // For example, 1000000001 seconds gives 1000000001 % 3 = 2.
        String dynamickey = "" + timestamp % 3;
        String st = "" + timestamp;

        String p = getPhoneNumber(context);
        String version = AppInfo.getVersionName(context);
        String imsi = "" + DeviceUtils.getImsi(context);
        String devicetype = "android";
        String channelId = "app";

        List<String> list = new ArrayList<String>();
        list.add("appid=" + APP_ID + "&");
        list.add("timestamp=" + st + "&");
        list.add("phonenum=" + p + "&");
        list.add("dynamickey=" + dynamickey + "&");
        // Only these four entries are signed. Comparing whole strings orders them appid,
        // dynamickey, phonenum, timestamp.
        ListUtils.sortListUnchecked(list, new HostComparator(this));

        String requestStr = StringUtils.trimEnd(StringUtils.concat(list), "&");
        // The signed text is the joined entries, then "&" and SECRET_KEY, as in
        // appid=A&dynamickey=D&phonenum=P&timestamp=T&SECRET_KEY. It is Base64-encoded without
        // line breaks and then hashed to upper-case MD5 hex.
        requestStr += "&" + SECRET_KEY;
        requestStr = new String(Base64.encode(requestStr.getBytes(), Base64.NO_WRAP));
        String sign = Md5Util.md5Upper(requestStr).toUpperCase();

        // These entries are added after signing, so they travel in the URL but are not covered by
        // sign.
        list.add("devicetype=" + devicetype + "&");
        list.add("version=" + version + "&");
        list.add("imsi=" + imsi + "&");
        list.add("channelid=" + channelId + "&");
        String requestBodyStr = StringUtils.trimEnd(StringUtils.concat(list), "&");

        // uri must end with "?", as the path constants do, because the query is appended directly.
        String requestUrl = API_BASE_URL + uri + requestBodyStr + "&sign=" + sign;
        return requestUrl;
    }

    /**
     * 构建一个代理请求的URL
     */
    private String buildProxyAddressUrl(Context context)
    {
        long timestamp = Long.parseLong(String.valueOf(System.currentTimeMillis())
                .toString().substring(0, 10));

        // Uses the same signing scheme as buildSignedUrl(), but the signed entries are only appid,
        // dynamickey and timestamp.
        String dynamickey = "" + timestamp % 3;
        String st = "" + timestamp;

        getPhoneNumber(context);
        String version = AppInfo.getVersionName(context);
        String imsi = "" + DeviceUtils.getImsi(context);
        String devicetype = "android";
        String channelId = "app";

        List<String> list = new ArrayList<String>();
        list.add("appid=" + APP_ID + "&");
        list.add("timestamp=" + st + "&");
        list.add("dynamickey=" + dynamickey + "&");
        ListUtils.sortListUnchecked(list, new KeyComparator(this));

        String requestStr = StringUtils.trimEnd(StringUtils.concat(list), "&");
        requestStr += "&" + SECRET_KEY;
        requestStr = new String(Base64.encode(requestStr.getBytes(), Base64.NO_WRAP));
        String sign = Md5Util.md5Upper(requestStr).toUpperCase();

        list.add("devicetype=" + devicetype + "&");
        list.add("version=" + version + "&");
        list.add("imsi=" + imsi + "&");
        list.add("channelid=" + channelId + "&");
        String requestBodyStr = StringUtils.trimEnd(StringUtils.concat(list), "&");

        String requestUrl = API_BASE_URL + PROXY_ADDRESS_PATH+requestBodyStr+"&sign="+sign;
        return requestUrl;
    }

    /**
     * Runs the order-state request off the main thread. onPostExecute() then passes the state to
     * setOrderState() on the main thread, which updates the shared fields.
     */
    class OrderStateTask extends AsyncTask
    {
        private final Context context;

        public OrderStateTask(Context context)
        {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            String url = buildSignedUrl(context, USER_ORDER_STATE_PATH);

            String result = WebBookFetcher.fetchUrlContent(url);

            JSONObject json = null;
            try
            {

                json = new JSONObject(result);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // Stays empty unless the response has state 0, so a failed or rejected request ends as
            // an invalid order.
            String state = "";
            if (json != null)
            {
                int code = json.optInt("state", -1);
                if (code == 0)
                {
                    JSONObject data =json.optJSONObject("data");
                    state = data.optString("order_state","");
                }
            }

            // Logs the raw response through Logger.error.
            Logger.error("result:" + result);
            return state;
        }

        @Override
        protected void onPostExecute(Object o)
        {
            String state = (String) o;
            setOrderState(state);
        }
    }

    /**
     * Fetches the list of source-to-proxy hosts, and is started only after a valid order state was
     * set.
     */
    class ProxyAddressTask extends AsyncTask
    {
        private Context context;

        public ProxyAddressTask(Context context)
        {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            String result = WebBookFetcher.fetchUrlContent(buildProxyAddressUrl(context));
            JSONObject json = null;
            try
            {
                json = new JSONObject(result);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            Map<String, String> addressMap = null;
            if (json != null)
            {
                int code = json.optInt("state", -1);
                if (code == 0)
                {
                    JSONArray data = json.optJSONArray("data");
                    int length = data.length();
                    addressMap = new HashMap<>(length);
                    for (int i = 0; i < length; i++)
                    {
                        JSONObject item = data.optJSONObject(i);
                        // Each item maps sourceurl to agenturl. A repeated sourceurl keeps the
                        // last entry, and a missing field becomes an empty string.
                        addressMap.put(item.optString("sourceurl"), item.optString("agenturl"));
                    }
                }
            }

            // Null unless the response has state 0, and that null replaces any map held before.
            return addressMap;
        }

        @Override
        protected void onPostExecute(Object o)
        {
            // The instanceof check also turns a null result into null.
            Map<String, String> addressMap = (o instanceof Map) ? (Map<String, String>) o : null;
            setProxyAddressMap(addressMap);
        }
    }
}
