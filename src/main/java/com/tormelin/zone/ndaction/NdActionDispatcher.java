/*
 * Maps an action name to the ActionHandler that parses its raw argument string into an
 * NdAction.ActionUrl. dispatch looks the name up in a static table built lazily on first use, and
 * unknown or null names fall back to NameValueParser. Each handler is a single instance, and
 * several names can share one: five reading and listening actions all use the comma parser.
 * parseQueryParams and sanitizeFileName are standalone helpers that work on the same ActionUrl and
 * strings.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * action分发控制
 *
 */
public class NdActionDispatcher {

    /**
     * Filled once, on the first getHandlers call. Keys are compared case-sensitively, so
     * "ReadOnline" would reach the fallback rather than the comma parser.
     */
    private static Map<String, ActionHandler> handlers;

    private static final ActionHandler READ_ONLINE_HANDLER = new CommaArgsHandler();
    private static final ActionHandler DOWNLOAD_HANDLER = new FileDownloadParser();
    private static final ActionHandler SHARE_HANDLER = new SingleFieldParser();
    private static final ActionHandler GET_HISTORY_HANDLER = new HistoryAmountParser();
    private static final ActionHandler INSTALL_SOFT_HANDLER = new SoftwareParser();
    private static final ActionHandler PAY_PANDA_COIN_HANDLER = new BookPayParser();
    private static final ActionHandler PANDA_PAY_HANDLER = new RechargeCoinParser();
    private static final ActionHandler REQUEST_SMS_CODE_HANDLER = new RechargePidParser();
    private static final ActionHandler PAY_SMS_SEND_HANDLER = new PhoneMessageParser();
    private static final ActionHandler SHARE_WEIXIN_HANDLER = new ResBookUrlParser();

    private static final ActionHandler FALLBACK_HANDLER = new NameValueParser();
    private static final ActionHandler SEARCH_BOOK_HANDLER = new KeywordParser();
    private static final ActionHandler READ_USER_DO_HANDLER = new ReadUserDoParser();
    private static final ActionHandler READ_BYTE_HANDLER = new UrlSignParser();
    private static final ActionHandler READ_AJAX_HANDLER = new EncodedUrlParser();
    private static final ActionHandler READ_COMMENT_HANDLER = new CommentParser();
    private static final ActionHandler READ_FEEDBACK_HANDLER = new DecodedUrlParser();
    private static final ActionHandler CARTOON_READ_ONLINE_HANDLER = new CartoonChapterParser();
    private static final ActionHandler READ_USER_MESSAGE_HANDLER = new DefaultParamParser();


    /**
     * The handler writes into actionUrl in place and nothing is returned. A null action finds no
     * entry, because HashMap accepts null lookups, so it goes to FALLBACK_HANDLER.
     */
    public static void dispatch(NdAction.ActionUrl actionUrl, String action, String args) {
        ActionHandler handler = getHandlers().get(action);
        if (handler == null) {
            handler = FALLBACK_HANDLER;
        }
        handler.handle(actionUrl, args);
    }

    private static Map<String, ActionHandler> getHandlers() {
        // The second check inside the lock stops a thread that waited on the lock from rebuilding
        // a table that another thread has just filled.
        if (handlers == null) {
            synchronized (NdActionDispatcher.class) {
                if (handlers == null) {
                    handlers = new HashMap<String, ActionHandler>();
                    handlers.put("share", SHARE_HANDLER);
                    handlers.put("download", DOWNLOAD_HANDLER);
                    handlers.put("gethistory", GET_HISTORY_HANDLER);
                    handlers.put("installsoft", INSTALL_SOFT_HANDLER);
                    handlers.put("paypandacoin", PAY_PANDA_COIN_HANDLER);
                    handlers.put("requestsmscode", REQUEST_SMS_CODE_HANDLER);
                    handlers.put("paysmssend", PAY_SMS_SEND_HANDLER);// 短信购买
                    handlers.put("shareweixin", SHARE_WEIXIN_HANDLER);

                    handlers.put("readbyte", READ_BYTE_HANDLER);
                    handlers.put("readcomment", READ_COMMENT_HANDLER);
                    handlers.put("readusermessage", READ_USER_MESSAGE_HANDLER);
                    handlers.put("readajax", READ_AJAX_HANDLER);
                    // readbyte18 shares the readbyte parser, so both names accept the same
                    // argument layout.
                    handlers.put("readbyte18", READ_BYTE_HANDLER);

                    handlers.put("readonline", READ_ONLINE_HANDLER);
                    handlers.put("readbook", READ_ONLINE_HANDLER);
                    handlers.put("listenonline", READ_ONLINE_HANDLER);
                    handlers.put("listenbook", READ_ONLINE_HANDLER);
                    handlers.put("readcomic", READ_ONLINE_HANDLER);
                    handlers.put("readuserdo", READ_USER_DO_HANDLER);
                    handlers.put("searchbook", SEARCH_BOOK_HANDLER);
                    handlers.put("readfeedback", READ_FEEDBACK_HANDLER);
                    handlers.put("cartoonreadonline", CARTOON_READ_ONLINE_HANDLER);
                }
            }
        }
        return handlers;
    }

    /**
     * Removes every \ / : * ? " < > | character, so "a:b?.txt" becomes "ab.txt". Null or empty
     * input is returned as is.
     */
    public static String sanitizeFileName(String name) {
        if (!TextUtils.isEmpty(name)) {
            return name.replaceAll("[\\\\/:\\*?\"<>|]", "");
        }
        return name;
    }

    /**
     * 把mArgs中"?"之后的参数写入actionUrl,返回的map不会被填充
     */
    public static HashMap<String, String> parseQueryParams(NdAction.ActionUrl actionUrl, String mArgs ) {

        HashMap<String, String> params = new HashMap<String, String>();
        if(TextUtils.isEmpty(mArgs) || actionUrl == null){
            return params;
        }

        int queryIndex = mArgs.indexOf("?");
        int length = mArgs.length();
        String[] ps = null;
        // Needs a "?" that is neither the first nor the last character, so "?a=1" and "x?" write
        // nothing.
        if(queryIndex >0 && queryIndex <length-1){
            String queryStr = mArgs.substring(queryIndex+1);
            ps = queryStr.split("&");
            if(ps!=null && ps.length >0){
                for(String p: ps ){
                    if(TextUtils.isEmpty(p)){
                        continue;
                    }
                    // Only the text between the first and second "=" is kept, so "k=a=b" stores
                    // "a". A pair like "k=" splits into one part and is skipped.
                    String[] spl = p.split("=");
                    if(spl!=null && spl.length>=2 && !TextUtils.isEmpty(spl[0])){
                        // Names are matched case-insensitively. ActionID is stored as pull_tag
                        // and, like formtype, is stored without URL decoding.
                        if("ActionID".equalsIgnoreCase(spl[0])){
                            actionUrl.putParam("pull_tag", spl[1]);
                        }else if("formtype".equalsIgnoreCase(spl[0])){
                            actionUrl.putParam("formtype", spl[1]);
                        }else{
                            // Other pairs keep their name as written and have their value
                            // URL-decoded, so "k=a%20b" stores "a b". A malformed escape throws,
                            // the stack trace is printed, and only that pair is dropped.
                            try {
                                actionUrl.putParam(spl[0], java.net.URLDecoder.decode(spl[1]));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        return params;
    }

    /**
     * Implemented by each parser. handle writes its results into the ActionUrl passed in and
     * returns nothing.
     */
    public interface ActionHandler {
        public void handle(NdAction.ActionUrl actionUrl, String args);
    }
}
