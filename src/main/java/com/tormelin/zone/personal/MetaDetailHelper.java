/*
 * Helper for the personal-area detail screens. It starts MetaDetailActivity with a serialized
 * Entry, loads the entry list from a bundled XML resource, and builds request URLs for message and
 * favorite actions, which it hands to a NetDataLoader with a numeric request code. Entry is the
 * model shared with the activity, and a MetaDetail.Meta ordinal picks an entry from the XML list
 * by position. The message actions check their required ids first; if one is missing they report
 * error -104 under the same request code to the listener and send nothing.
 */
package com.tormelin.zone.personal;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.changdulib.util.XmlUtils;
import com.tormelin.common.AppConstants;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.NdResultData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MetaDetailHelper {

    public static final String RETRACT_URL = "Service/AccountInfoService.aspx?qt=%d";

    /**
     * Each format takes a base URL first and appends query parameters by position; for example
     * URL_UPDATE_MESSAGE_STATE with "b", "12" and "34" gives "b&sendid=12&recid=34".
     */
    public static final String URL_FORMAT_FAVORITE = "%1$s&bookid=%2$s&resType=%3$d&imei=%4$s";

    public static final String URL_FORMAT_ALL_FAVORITE = "%1$s&resType=%2$d&imei=%3$s";

    /**
     * 删除消息
     */
    public static final String URL_FORMAT_DELETE_MESSAGE = "%1$s&autoid=%2$s&sendid=%3$s&recid=%4$s";

    /**
     * 更新消息状态
     */
    public static final String URL_UPDATE_MESSAGE_STATE = "%1$s&sendid=%2$s&recid=%3$s";

    /**
     * 重命名
     */
    public static final String URL_FORMAT_RE_NICK_NAME = "%1$s&newname=%2$s";

    public static final String URL_FORMAT_URGE_UPDATE_COUNT = "%1$s&urgeUpdateCount=%2$d";

    /**
     * Element names read by getLocalMetadatas from each item of the metadata XML.
     */
    private static final String XPATH_ITEM = "item";

    private static final String XPATH_CODE = "code";

    private static final String XPATH_ALIAS = "alias";

    private static final String XPATH_ICON = "icon";

    private static final String XPATH_TITLE = "title";

    private static final String XPATH_DATA = "data";

    /**
     * Extras from param are copied before the Entry is put under CODE_META_DATA, so a key of the
     * same name in param is overwritten. A null activity does nothing, and the result returns to
     * the caller under requestCode.
     */
    public static void toMetaDeatil(Activity activity, Entry mdata, Bundle param,
                                    int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, MetaDetailActivity.class);
            if (param != null) {
                intent.putExtras(param);
            }
            intent.putExtra(MetaDetailActivity.CODE_META_DATA, mdata);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Same as the overload above, but starts the screen without waiting for a result.
     */
    public static void toMetaDeatil(Activity activity, Entry mdata, Bundle param) {
        if (activity != null) {
            Intent intent = new Intent(activity, MetaDetailActivity.class);
            if (param != null) {
                intent.putExtras(param);
            }
            intent.putExtra(MetaDetailActivity.CODE_META_DATA, mdata);
            activity.startActivity(intent);
        }
    }

    /**
     * Each entry with a non-empty key and a non-null value is appended through NetWriter as its
     * toString text; null or empty params still yield a URL for qt with no added parameters.
     */
    public static String getUrl(int qt, ContentValues parmas) {
        String url = null;
        NetWriter nw = new NetWriter();
        if (parmas != null && parmas.size() > 0) {
            Iterator<Map.Entry<String, Object>> iterator = parmas.valueSet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                if (entry != null) {
                    String key = entry.getKey();
                    if (!TextUtils.isEmpty(key)) {
                        Object value = entry.getValue();
                        if (value != null) {
                            nw.append(key, value.toString());
                        }
                    }
                }
            }
        }
        url = nw.url(qt);
        return url;
    }

    /**
     * Starts as an empty list, so a failed parse or a root with no item children returns an empty
     * list rather than null.
     */
    public static ArrayList<Entry> getLocalMetadatas() {
        ArrayList<Entry> datas = new ArrayList<Entry>(0);
        Document doc = XmlUtils.parseDocument(ApplicationInit.appContext.getResources()
                .openRawResource(R.raw.metadata_personal));
        if (doc != null) {
            List<Element> items = XmlUtils.getChildElements(doc.getDocumentElement(),
                    XPATH_ITEM);
            if (items != null && !items.isEmpty()) {
                datas = new ArrayList<Entry>(items.size());
                for (Element item : items) {
                    if (item != null) {
                        Entry e = new Entry();
                        // Entries read from the local XML always use the auto template.
                        e.templet = Entry.Templet.auto;
                        e.code = XmlUtils.getElementText(item, XPATH_CODE);
                        e.alias = XmlUtils.getElementText(item, XPATH_ALIAS);
                        e.title = XmlUtils.getElementText(item, XPATH_TITLE);
                        String icon = XmlUtils.getElementText(item, XPATH_ICON);
                        int resId = ApplicationInit.appContext.getResources()
                                .getIdentifier(icon, "drawable",
                                        ApplicationInit.appContext.getPackageName());
                        // getIdentifier returns 0 when no drawable has the given name, so the app
                        // icon is used instead.
                        if (resId == 0) {
                            resId = R.drawable.icon;
                        }
                        e.iconResId = resId;
                        e.data = XmlUtils.getElementText(item, XPATH_DATA);
                        datas.add(e);
                    }
                }
            }
        }
        return datas;

    }

    /**
     * Selects by position and re-parses the XML on each call: a Meta with ordinal 2 and five
     * parsed items returns the third item, while ordinal 5 with five items, or a null meta,
     * returns null. The XML item order must therefore match the enum order.
     */
    public static Entry getPersonalDataEntry(MetaDetail.Meta meta) {
        Entry entry = null;
        if (meta != null) {
            ArrayList<Entry> data = getLocalMetadatas();
            int metaValue = meta.ordinal();
            if (data != null && !data.isEmpty() && metaValue < data.size())
                entry = data.get(meta.ordinal());
        }
        return entry;
    }

    /**
     * Serializable so it can travel as an Intent extra; the fixed serialVersionUID keeps
     * serialized forms compatible while the fields stay unchanged.
     */
    public static class Entry implements Serializable {
        private static final long serialVersionUID = 1L;

        public enum Templet {
            /**
             * tag is the text that getTemplet matches against.
             */
            auto("auto", ""), temp1("1", ""), temp2("2", "Templ2");

            public String tag;

            public String code;

            Templet(String tag, String code) {
                this.tag = tag;
                this.code = code;
            }
        }

        public int noCount;

        public Templet templet;

        public String code;

        public String iconResURL;

        public int iconResId;

        public String title;

        public String data;

        public String alias;

        /**
         * "1" maps to temp1, "2" to temp2, and anything else, including null, maps to auto; the
         * initial temp1 is always replaced.
         */
        public static Templet getTemplet(String tag) {
            Templet templet = Templet.temp1;
            if (Templet.temp1.tag.equals(tag))
                templet = Templet.temp1;
            else if (Templet.temp2.tag.equals(tag))
                templet = Templet.temp2;
            else
                templet = Templet.auto;
            return templet;
        }

    }

    /**
     * All three values are required. If any is empty, error -104 for request 2003 goes to a
     * non-null listener and nothing is sent; a null loader does nothing.
     */
    public static void sendMeaasge(NetDataLoader loader, String sendId, String recId, String content, PullListener<NdResultData> listener) {
        if (loader != null) {
            if (TextUtils.isEmpty(sendId) || TextUtils.isEmpty(recId) || TextUtils.isEmpty(content)) {
                if (listener != null)
                    listener.onError(2003, -104, null);
            } else {
                // recId and content are URL-encoded as UTF-8; if encoding throws, the error is
                // only logged and the request still goes out.
                try {
                    recId = UrlEncoder.encode(recId,
                            "utf-8");
                    content = UrlEncoder.encode(content,
                            "utf-8");
                } catch (Exception e) {
                    Logger.error(e);
                }
                if (!TextUtils.isEmpty(sendId)) {
                    StringBuilder url = new StringBuilder(AppConstants.getStringStub());
                    url.append("&").append("sendid").append("=").append(sendId);
                    // The recipient value is sent under the nickname parameter.
                    url.append("&").append("nickname").append("=").append(recId);
                    url.append("&").append("content").append("=").append(content);
                    loader.fetchResult(2003, url.toString(), null, listener);
                }

            }
        }
    }

    public static void updateMessageState(NetDataLoader loader, String sendId, String recId, PullListener<NdResultData> listener) {
        if (loader != null) {
            // Only sendId is required; recId is passed to String.format as given, so a null
            // becomes the text "null".
            if (TextUtils.isEmpty(sendId)) {
                if (listener != null)
                    listener.onError(2004, -104, null);
            } else {
                String url = String.format(
                        URL_UPDATE_MESSAGE_STATE,
                        AppConstants.getObjectStub(), sendId, recId);
                loader.fetchResult(2004, url, null, listener);
            }
        }
    }

    public static void removeMyMessage(NetDataLoader loader, String autoId, String sendId, String recId, PullListener<NdResultData> listener) {
        if (loader != null) {
            // A single delete needs only autoId and uses request code 3001.
            if (TextUtils.isEmpty(autoId)) {
                if (listener != null)
                    listener.onError(3001, -104, null);
            } else {
                String url = String.format(
                        URL_FORMAT_DELETE_MESSAGE,
                        AppConstants.getObjectStub2(), autoId, sendId, recId);
                loader.fetchResult(3001, url, null, listener);
            }
        }
    }

    /**
     * 批量删除消息
     */
    public static void removeMyMessageList(NetDataLoader loader, String autoId, String sendId, String recId, PullListener<NdResultData> listener) {
        if (loader != null) {
            // The batch delete needs sendId and recId but not autoId, and shares the delete format
            // with a different base URL.
            if (TextUtils.isEmpty(sendId) || TextUtils.isEmpty(recId)) {
                if (listener != null)
                    listener.onError(3002, -104, null);
            } else {
                String url = String.format(
                        URL_FORMAT_DELETE_MESSAGE,
                        AppConstants.getObjectStub3(), autoId, sendId, recId);
                loader.fetchResult(3002, url, null, listener);
            }
        }
    }

    /**
     * Nothing is validated and there is no error callback; with a null loader nothing happens and
     * the listener is never called.
     */
    public static void removeAllMessage(NetDataLoader loader, PullListener<NdResultData> listener) {
        if (loader != null) {
            String url = AppConstants.getStringStub2();
            loader.fetchResult(3003, url, null, listener);
        }
    }

    /**
     * 过滤官方消息
     *
     * @return false 表示当前消息为官方或订阅消息
     */
    public static boolean checkMsgId(String sendId, String recId) {
        // Returns false as soon as either id matches one of the listed values; for example, sendId
        // "1000000" with any recId gives false, while two null ids give true.
        return !"1000000".equals(sendId) && !"99999".equals(recId) && !"1000001".equals(sendId);
    }

    /**
     * Unlike the message calls, favorites go through fetchAsync, which parses the reply into
     * ProtocolData.BaseResponse; NetWriter adds the book id under "BookId" for qt 3004.
     */
    public static void removeFavorite(NetDataLoader loader, String bookId, int resType, NetDataLoader.LoadOptions options, PullListener<ProtocolData.BaseResponse> listener) {
        if (loader != null) {
            NetWriter netWriter = new NetWriter();
            netWriter.append("BookId", bookId);

            String url = netWriter.url(3004);
            loader.fetchAsync(NetDataLoader.DataType.QT, 3004, url, ProtocolData.BaseResponse.class, options, null, listener, true);
        }
    }

    /**
     * Same request shape as removeFavorite, but with no parameters and under qt 3005.
     */
    public static void removeAllFavorite(NetDataLoader loader, int resType, NetDataLoader.LoadOptions options, PullListener<ProtocolData.BaseResponse> listener) {
        if (loader != null) {
            NetWriter netWriter = new NetWriter();

            String url = netWriter.url(3005);
            loader.fetchAsync(NetDataLoader.DataType.QT, 3005, url, ProtocolData.BaseResponse.class, options, null, listener, true);
        }
    }
}
