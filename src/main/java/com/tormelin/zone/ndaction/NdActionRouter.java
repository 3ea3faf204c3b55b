/*
 * Turns action URLs into NdAction runs and handles a few local about:blank commands. The navigate
 * methods parse the URL with NdAction.ActionUrl.parse. A parsed URL goes through dispatch and an
 * unparsed one goes through handleLocalUrl; if neither handles it, a supplied WebView and
 * UrlOverrideListener decide. dispatch suppresses repeats using the static lastParams and
 * reloadTimer, which all instances and ResetReloadTask share. The static run, read and download
 * helpers instead build a specific NdAction directly and run it without that repeat check.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.UrlHelper;
import com.tormelin.download.DownloadData;
import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.favorite.items.BookNote;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.netprotocol.NdDataConst.FrameUserDoType;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.ralmetix.app.PayConfig;
import com.ralmetix.sdk.PaySdk;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

/**
 * 页面跳转的中间
 */
public class NdActionRouter {

    public static final int REQUEST_CODE = 6010;

    /**
     * These are matched against the lowercased, trimmed URL in handleLocalUrl, so they must stay
     * lowercase.
     */
    private static final String ABOUT_BLANK_PREFIX = "about:blank?do";
    private static final String SMS_SEND_ACTION = "smssend";
    private static final String BACK_TO_CLIENT_ACTION = "backtoclient";

    /**
     * Both include the leading "&", so extractParam finds them only when they follow another
     * parameter, never directly after "?".
     */
    private static final String TEXT_PARAM_PREFIX = "&text=";
    private static final String SPNO_PARAM_PREFIX = "&spno=";
    private static final String QUERY_MARK = "?";
    private static final String PARAM_SEPARATOR = "&";

    /**
     * Set and cleared together with lastParams. While a timer is pending, dispatch treats an equal
     * ActionUrl with the same flag as already handled.
     */
    private static Timer reloadTimer;
    static NdAction.ActionUrl lastParams;

    /**
     * Once disable runs, nothing here sets this back to true.
     */
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void disable() {
        enabled = false;
    }

    public Activity getActivity() {
        return this.activity;
    }

    private Activity activity;

    /**
     * An instance only holds the Activity used to create actions, finish the page and launch
     * login. Obtain one through create.
     */
    private NdActionRouter(Activity activity) {
        this.activity = activity;
    }

    public static NdActionRouter create(Activity activity) {
        return new NdActionRouter(activity);
    }

    public boolean navigate(WebView webView, String url, NdAction.UrlOverrideListener urlListener, NdActionHandler handler, boolean finishCurrentPage) {
        return navigateWithClickId(webView, url, urlListener, handler, finishCurrentPage, 0L);
    }

    public boolean navigateWithClickId(WebView webView, String url, NdAction.UrlOverrideListener urlListener, NdActionHandler handler, boolean finishCurrentPage, long clickid) {
        return navigateWithParams(webView, url, urlListener, handler, finishCurrentPage, clickid, null);
    }

    /**
     * Extras become string params via String.valueOf, so a null value is stored as "null". clickId
     * is written afterwards and so overrides an extra with the same key. Returns true when the
     * action or local command was handled; otherwise it returns the listener's answer, or false
     * when no WebView and listener are given.
     */
    public boolean navigateWithParams(WebView webView, String url, NdAction.UrlOverrideListener urlListener, NdActionHandler handler, boolean finishCurrentPage, long clickid, Map<String, Object> extras) {
        boolean result = false;
        Logger.log(url);
        NdAction.ActionUrl actionUrl = NdAction.ActionUrl.parse(url);

        if (actionUrl != null && extras != null && extras.size() > 0) {
            Iterator<Map.Entry<String, Object>> it = extras.entrySet().iterator();
            while (it != null && it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                actionUrl.putParam(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        if (actionUrl != null) {
            actionUrl.putParam("clickId", String.valueOf(clickid));
            result = dispatch(webView, actionUrl, handler, finishCurrentPage);
        } else {
            result = handleLocalUrl(webView, url);
        }

        if (!result && webView != null && urlListener != null) {
            return urlListener.shouldOverrideUrl(webView, url);
        }
        return result;
    }

    public boolean navigateUrl(String url, boolean finish) {
        return navigate(null, url, null, null, finish);
    }

    /**
     * Same flow as navigateWithParams but without extras or clickId. The flag set here is part of
     * dispatch's repeat comparison, so the same URL with a different flag runs again inside the
     * two-second window.
     */
    public boolean navigateWithType(WebView webView, String url, NdAction.UrlOverrideListener urlListener, NdActionHandler handler,
                                    int flag, boolean finishCurrentPage) {
        boolean result = false;
        Logger.log(url);
        NdAction.ActionUrl actionUrl = NdAction.ActionUrl.parse(url);
        if (actionUrl != null) {
            actionUrl.setFlag(flag);
            result = dispatch(webView, actionUrl, handler, finishCurrentPage);
        } else {
            result = handleLocalUrl(webView, url);
        }

        if (!result && webView != null && urlListener != null) {
            return urlListener.shouldOverrideUrl(webView, url);
        }
        return result;
    }

    public boolean navigateUrlWithType(String url, int flag, boolean finishCurrentPage) {
        return navigateWithType(null, url, null, null, flag, finishCurrentPage);
    }

    /**
     * Reads the action URL from the item's getAuthor value and tags it with source type 0.
     * addBookmark and addFavoriteFolder do the same using getUrl with type 1 and getAuthor with
     * type 2. All three go through runAction, so they are subject to the repeat check.
     */
    public boolean addFavorite(FavoriteItem item) {
        boolean result = false;
        String url = item.getAuthor();
        Logger.log(url);
        NdAction.ActionUrl actionUrl = NdAction.ActionUrl.parse(url);
        if (actionUrl != null) {
            actionUrl.setFavoriteComic(item);
            actionUrl.setSourceType(0);
            result = runAction(actionUrl);
        }
        return result;
    }

    public boolean addBookmark(BookMarkItem item) {
        boolean result = false;
        String url = item.getUrl();
        Logger.log(url);
        NdAction.ActionUrl actionUrl = NdAction.ActionUrl.parse(url);
        if (actionUrl != null) {
            actionUrl.setFavoriteNovel(item);
            actionUrl.setSourceType(1);
            result = runAction(actionUrl);
        }
        return result;
    }

    public boolean addFavoriteFolder(BookNote item) {
        boolean result = false;
        String url = item.getAuthor();
        Logger.log(url);
        NdAction.ActionUrl actionUrl = NdAction.ActionUrl.parse(url);
        if (actionUrl != null) {
            actionUrl.setFavoriteBook(item);
            actionUrl.setSourceType(2);
            result = runAction(actionUrl);
        }
        return result;
    }

    /**
     * Dispatches with no WebView, no handler and no page finishing. A null actionUrl returns
     * false.
     */
    public boolean runAction(NdAction.ActionUrl actionUrl) {
        if (actionUrl != null) {
            return dispatch(null, actionUrl, null, false);
        }
        return false;
    }

    // 同一action在计时器清除前重复到达时不再执行，直接视为已处理
    private boolean dispatch(WebView webView, NdAction.ActionUrl actionUrl, NdActionHandler handler, boolean finishCurrentPage) {
        // Starts as true so that a suppressed repeat still reports handled. "reload" always runs;
        // any other action runs only when no timer is pending, nothing is recorded, or lastParams
        // differs from it by equals or by flag.
        boolean result = true;
        if (actionUrl != null && actionUrl.getAction() != null && actionUrl.getAction().equals("reload") ||
                reloadTimer == null ||
                lastParams == null ||
                !lastParams.equals(actionUrl) ||
                lastParams.getFlag() != actionUrl.getFlag()) {
            // The action is recorded and the two-second timer restarted before executing, so even
            // an action that fails or throws blocks an identical one for 2000 ms. For example, two
            // taps on one link 500 ms apart execute once, and the second tap returns true.
            lastParams = actionUrl;
            cancelReloadTimer();

            reloadTimer = new Timer();
            reloadTimer.schedule(new ResetReloadTask(this), 2000);
            try {
                NdAction ndAction = NdAction.createAction(getActivity(), actionUrl.getAction());
                // Success means createAction returned an action and execute2 returned 0. A null
                // action, a non-zero code or any Throwable gives false.
                result = ndAction != null && ndAction.execute2(webView, actionUrl, handler, finishCurrentPage) == 0;
            } catch (Throwable e) {
                Logger.error(e);
                result = false;
            }
        }
        return result;
    }

    private boolean handleLocalUrl(WebView webView, String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            final String filter = url.toLowerCase().trim();
            // smssend is checked first, so a URL containing both keywords sends the SMS and does
            // not finish the page.
            if (filter.startsWith(ABOUT_BLANK_PREFIX)) {
                if (filter.contains(SMS_SEND_ACTION)) {
                    String name = filter.substring(filter.indexOf(QUERY_MARK) + 1);
                    // Values are read from the original-case url so they keep their case. For
                    // example, "about:blank?do=smssend&spno=123&text=Hi" gives "123" and "Hi".
                    name = extractParam(url, NdActionRouter.SPNO_PARAM_PREFIX);
                    String content = extractParam(url, NdActionRouter.TEXT_PARAM_PREFIX);
                    runPaySmsSend(getActivity(), UrlHelper.trimQuotes(name), UrlHelper.trimQuotes(content));
                    result = true;
                } else if (filter.contains(BACK_TO_CLIENT_ACTION)) {
                    // Finishes the Activity given to create, so that Activity must be non-null
                    // here.
                    getActivity().finish();
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Finds prefix case-insensitively and returns the trimmed text up to the next "&" or the end
     * of the string, in its original case. A missing prefix, or null or empty input, gives "". For
     * example, "x?do=a&SPNO= 9 &t=1" with "&spno=" returns "9".
     */
    public static String extractParam(String action, String prefix) {
        String name = "";
        if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(action)) {
            prefix = prefix.toLowerCase();
            String lowerAction = action.toLowerCase();
            int start = lowerAction.indexOf(prefix);
            if (start >= 0) {
                int end = lowerAction.indexOf(PARAM_SEPARATOR, start + prefix.length());
                // end is searched from after the prefix, so whenever it is found it already lies
                // past start.
                if (end >= 0 && end > start) {
                    name = action.substring(start + prefix.length(), end).trim();
                } else {
                    name = action.substring(start + prefix.length()).trim();
                }
            }
        }

        return name;
    }

    /**
     * A logged-out user, or a session without a positive user id, is sent to UserLoginActivity
     * with request code 10. Otherwise the session's account, nickname, money, gift money and id
     * are copied into PayConfig's user info before PaySdk.init, which runs last.
     */
    public void startLogin() {
        if (!UserSessionManager.isLoggedIn()) {
            Intent intent = new Intent(getActivity(), UserLoginActivity.class);
            activity.startActivityForResult(intent, 10);
        } else {
            UserInfo2 info = UserSessionManager.getCurrentSession();
            if (info != null && info.getUserId() > 0) {
                String strUserName = info.getAccount();
                PayConfig.getInstance().userInfo.account = strUserName;
                PayConfig.getInstance().userInfo.nickName = info.getNickName();
                PayConfig.getInstance().userInfo.money = info.getMoney();
                PayConfig.getInstance().userInfo.giftMoney = info.getGiftMoney();
                PayConfig.getInstance().userInfo.userId = info.getUserId();
                PaySdk.init(getActivity());
            } else {
                Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                activity.startActivityForResult(intent, 10);
            }
        }
    }

    /**
     * Returns UserSessionManager.getUserName, not a separately stored token.
     */
    public String getSessionToken() {
        return UserSessionManager.getUserName();
    }

    /**
     * Builds a bare favorite ActionUrl and runs it outside dispatch. A result of -1 means the
     * action could not be created or threw; a null from createAction surfaces as a caught
     * NullPointerException.
     */
    public static int runFavorite(Activity activity) {
        int result = -1;
        try {
            NdAction.ActionUrl actionUrl = new NdAction.ActionUrl(null);
            actionUrl.setAction("favorite");
            NdAction ndAction = NdAction.createAction(activity, "favorite");
            result = ndAction.runAction(actionUrl);
        } catch (Throwable e) {
            Logger.error(e);
        }
        return result;
    }

    /**
     * Same as runFavorite, except that extra "1" is set on the share ActionUrl.
     */
    public static int runShare(Activity activity) {
        int result = -1;
        try {
            NdAction.ActionUrl actionUrl = new NdAction.ActionUrl(null);
            actionUrl.setAction("share");
            actionUrl.setExtra("1");
            NdAction ndAction = NdAction.createAction(activity, "share");
            result = ndAction.runAction(actionUrl);
        } catch (Throwable e) {
            Logger.error(e);
        }
        return result;
    }

    /**
     * Runs PaySmsSendNdAction directly, with the number under "phone" and the text under "conent".
     * Unlike the neighbouring helpers it catches nothing, so exceptions reach the caller.
     */
    public static int runPaySmsSend(Activity activity, String name, String content) {
        NdAction.ActionUrl actionUrl = new NdAction.ActionUrl(null);
        actionUrl.setAction("paysmssend");
        actionUrl.putParam("phone", name);
        actionUrl.putParam("conent", content);
        NdAction ndAction = new PaySmsSendNdAction();
        ndAction.setActivity(activity);
        return ndAction.runAction(actionUrl);
    }

    /**
     * Returns the download action's result, or -1 when creating or running it throws.
     */
    public static int runDownload(Activity activity, NdAction.ActionUrl actionUrl) {
        int result = -1;
        try {
            result = NdAction.createAction(activity, "download").runAction(actionUrl);
        } catch (Throwable e) {
            Logger.error(e);
        }
        return result;
    }

    /**
     * Rejects null data up front, because startDownloadWithData dereferences data without a check.
     */
    public static void startDownload(Activity activity, DownloadData data) {
        if (data == null) {
            throw new NullPointerException("DownloadData is null");
        }

        startDownloadWithData(activity, true, data);
    }

    public static void startDownloadWithData(Activity activity, boolean isDown, DownloadData data) {
        startDownloadAction(activity, isDown, data.getUrl(), data.getName(), data.getType(), data.getBookId());
    }

    /**
     * 开始下载
     */
    public static void startDownloadAction(Activity activity, boolean isDown, String url, String name, int type, String bookId) {
        DownloadNdAction action = new DownloadNdAction();
        action.setActivity(activity);
        // The remaining builder arguments are fixed at 0, 0 and an empty string.
        NdAction.ActionUrl param = DownloadNdAction.buildDownloadParamsSimple(isDown, url, name, type, bookId, 0, 0, "");
        action.runAction(param);
    }

    /**
     * Also called from ResetReloadTask on the Timer's thread. Cancelling stops the pending task,
     * and clearing the field lets dispatch run the next action.
     */
    public void cancelReloadTimer() {
        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer = null;
        }
    }

    /**
     * 获取byte数据
     */
    public static boolean readByte(final String url,
                                   ReadBtyeNdAction.ByteReadListener listener) {
        boolean result = false;

        NdAction.ActionUrl params = NdAction.ActionUrl.parse(url);
        if (params != null) {
            ReadBtyeNdAction action;
            // The substring test is case-sensitive, so only a lowercase "ndaction:readbyte18"
            // selects ReadByte18NdAction.
            if (url.contains("ndaction:readbyte18")) {
                action = new ReadByte18NdAction();
            } else {
                action = new ReadBtyeNdAction();
            }
            action.setListener(listener);
            action.runAction(params);
            // true only means the URL parsed and the action was started, not that the read
            // succeeded. readAjaxWithParams, searchBook, readComment, readUserDo and
            // readUserMessage report success the same way.
            result = true;
        }
        return result;
    }

    /**
     * @param url      ajax地址
     */
    public static boolean readAjax(final String url, final ReadAjaxNdAction.PullListener listener) {
        boolean result = false;
        NdAction.ActionUrl params = NdAction.ActionUrl.parse(url);
        result = readAjaxWithParams(params, listener);
        return result;
    }

    public static boolean readAjaxWithParams(NdAction.ActionUrl params, ReadAjaxNdAction.PullListener listener) {
        boolean result = false;
        if (params != null) {
            ReadAjaxNdAction action = new ReadAjaxNdAction();
            action.setListener(listener);
            action.runAction(params);
            result = true;
        }
        return result;
    }

    public static boolean searchBook(final String url, SearchBookNdAction.KeywordListener listener) {
        boolean result = false;
        NdAction.ActionUrl params = NdAction.ActionUrl.parse(url);
        if (params != null) {
            SearchBookNdAction action = new SearchBookNdAction();
            action.setListener(listener);
            action.runAction(params);
            result = true;
        }
        return result;
    }

    /**
     * 拉取评论
     */
    public static boolean readComment(final String url,
                                      ReadCommentNdAction.CommentReadListener listener) {
        boolean result = false;
        NdAction.ActionUrl params = NdAction.ActionUrl.parse(url);
        if (params != null) {
            ReadCommentNdAction action = new ReadCommentNdAction();
            action.setListener(listener);
            action.runAction(params);
            result = true;
        }
        return result;
    }

    public static boolean readUserDo(Activity activity, final String url, final String ids,
                                     final Bundle bundle, ReaduserdoNdAction.ReadUserDoListener listener) {
        return readUserDoWithType(activity, url, ids, bundle, listener, 0);
    }

    public static boolean readUserDoWithType(Activity activity, final String url, final String ids,
                                             final Bundle bundle, ReaduserdoNdAction.ReadUserDoListener listener, int from) {
        boolean result = false;
        NdAction.ActionUrl params = NdAction.ActionUrl.parse(url);
        if (params != null) {

            // from == -1 forces state -1. Otherwise a non-empty ids sets state 2 when it equals
            // the localized batch_buy_button_1 text and 0 for anything else, and an empty ids
            // leaves the state unchanged.
            if (from == -1) {
                params.setState(-1);
            } else {
                if (!TextUtils.isEmpty(ids)) {
                    String buyStr = activity.getResources().getString(R.string.batch_buy_button_1);
                    if (ids.equals(buyStr)) {
                        params.setState(2);
                    } else {
                        params.setState(0);
                    }
                }
            }
            // readuserdo_type decides which param receives ids: a FEEDBACK type stores it under
            // "conent", while SEARCH_FILTER attaches the Bundle instead. A non-numeric type throws
            // NumberFormatException, which is printed, and the action still runs without any extra
            // param.
            String value = params.getParam("readuserdo_type");
            try {
                if (!TextUtils.isEmpty(value)) {
                    if (FrameUserDoType.FAVORITE.value == Integer.parseInt(value) ||
                            FrameUserDoType.FLOWER.value == Integer.parseInt(value) ||
                            FrameUserDoType.EGG.value == Integer.parseInt(value)) {
                        params.putParam("state_type", ids);
                    } else if (FrameUserDoType.REVERT_COMMENT.value == Integer.parseInt(value)
                            || FrameUserDoType.REVERT_REVERT.value == Integer.parseInt(value)
                            || FrameUserDoType.OUTER_COMMENT.value == Integer.parseInt(value)
                            || FrameUserDoType.COMMENT_NEW.value == Integer.parseInt(value)) {
                        params.putParam("nick_name", ids);
                    } else if (FrameUserDoType.TICKET.value == Integer.parseInt(value)
                            || FrameUserDoType.HASTEN.value == Integer.parseInt(value)) {
                        params.putParam("res_type", ids);
                    } else if (FrameUserDoType.FEEDBACK.value == Integer.parseInt(value)) {
                        params.putParam("conent", ids);
                    } else if (FrameUserDoType.AUTO_PAY.value == Integer.parseInt(value)) {
                        params.putParam("auto_action_url", ids);
                    } else if (FrameUserDoType.SEARCH_FILTER.value == Integer.parseInt(value)) {
                        params.setExtras(bundle);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ReaduserdoNdAction action = new ReaduserdoNdAction();
            action.setActivity(activity);
            action.setReadUserDoListener(listener);
            action.runAction(params);
            result = true;
        }
        return result;
    }

    public static boolean readUserMessage(Activity activity,
                                          final String url, final String avatarUrl) {
        boolean result = false;
        NdAction.ActionUrl params = NdAction.ActionUrl.parse(url);
        if (params != null) {
            // Only the avatar URL is added before the action runs on the given Activity.
            params.putParam("avatar_url", avatarUrl);
            ReaduserMessageNdAction action = new ReaduserMessageNdAction();
            action.setActivity(activity);
            action.runAction(params);
            result = true;
        }
        return result;
    }

    /**
     * An empty client id starts UserLoginActivity with request code 59768 and returns false.
     * Otherwise it returns true with no side effect.
     */
    public static boolean checkLogin(Activity context) {
        boolean result = true;

        String token = UserSessionManager.getClientIdFromActivity(context);
        if (TextUtils.isEmpty(token)) {
            Intent intent = new Intent(context, UserLoginActivity.class);
            context.startActivityForResult(intent, 59768);
            result = false;
        }
        return result;
    }
}
