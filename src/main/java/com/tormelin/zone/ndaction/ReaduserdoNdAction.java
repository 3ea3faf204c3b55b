/*
 * Routes the readuserdo action from web pages to a user feature. The numeric readuserdo_type
 * parameter picks a FrameUserDoType, and the switch then does one of these: opens a screen, shows
 * a gift dialog, sends a signed 7001 request, posts feedback, opens or downloads an epub, or opens
 * a chapter list. CHAPTER, BATCH, SEND_GIFT, SEARCH_FILTER and GET_CM_CONTENT skip the login
 * check, and every other type needs a login first. A screen that reports back is paired with a
 * callback stored in the shared CallbackRegistry under a fixed key. Request results go to
 * ReadUserDoPullListener or ReadUserDoResultCallback, and updateBookStatus stores a successful
 * response's new status in PurchaseCache.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.Analytics;
import com.tormelin.R;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.ChapterRewardDialog;
import com.tormelin.bookread.text.CommentActivity;
import com.tormelin.bookread.text.DeatilRewardActivity;
import com.tormelin.bookread.text.HastenActivity;
import com.tormelin.bookread.text.ReWardActivity;
import com.tormelin.bookread.text.ReplyCommentActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.TicketActivity;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.comic.batchbuy.ComicBatChActivity;
import com.tormelin.comic.category.ComicCategoryActivity;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.UrlParser;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.download.DownloadData;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.http.RequestBodyBuilder;
import com.tormelin.netprotocol.NdDataConst.FrameUserDoType;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.util.DeviceInfo;
import com.tormelin.util.navbar.NavBarCallbacks;
import com.tormelin.zone.batchbuy.PurchaseCache;
import com.tormelin.zone.novelzone.NovelChapterLoader;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.novelzone.TROChapterActivity;
import com.tormelin.zone.search.SearchFilterActivity;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import java.io.File;

public class ReaduserdoNdAction extends NdAction {
    /**
     * Receives the 7001 response of a readuserdo request, split into success and failure; it is
     * set through setReadUserDoListener.
     */
    public static interface ReadUserDoListener {
        void onReadUserDoSuccess(ProtocolData.Response_7001 response);

        void onReadUserDoFail(ProtocolData.Response_7001 response);
    }

    /**
     * Result code passed to startActivityForResult by most of the screens opened here; the comment
     * screen uses REQUEST_CODE_COMMENT instead.
     */
    public static final int REQUEST_CODE_DEFAULT = 0x0000022B;
    public static final int REQUEST_CODE_UNUSED_777 = 0x00000309;
    public static final int REQUEST_CODE_UNUSED_444 = 0x000001BC;
    public static final int REQUEST_CODE_COMMENT = 0x0000029A;
    /**
     * Extra keys read by the opened screens: the reader's current title and the readuserdo_url
     * being acted on.
     */
    public static final String RECORD_STRING_KEY = "RECORD_STRING";
    public static final String URL_KEY = "ndAction_url";

    ReadUserDoListener readUserDoListener;

    public void setReadUserDoListener(ReadUserDoListener listener) {
        readUserDoListener = listener;
    }

    @Override
    public int handleInWebView(WebView webView, ActionUrl url,
                               NdActionHandler handler) {
        super.handleInWebView(webView, url, handler);
        Activity activity = getActivity();

        if (url == null)
            return -1;

        String readuserdoType = url.getParam("readuserdo_type");

        FrameUserDoType type = FrameUserDoType.toFrameUserDoType(readuserdoType);

        if (TextUtils.isEmpty(readuserdoType))
            return -1;

        // readuserdo_type must parse as a decimal integer, so "abc" returns -1 before any login
        // check or navigation.
        try {
            Integer.valueOf(readuserdoType);
        } catch (Exception e) {
            LogUtil.print(e);
            return -1;
        }

        boolean needLogin = type != FrameUserDoType.CHAPTER
                && type != FrameUserDoType.BATCH
                && type != FrameUserDoType.SEND_GIFT
                && type != FrameUserDoType.SEARCH_FILTER
                && type != FrameUserDoType.GET_CM_CONTENT;

        if (needLogin) {
            // A failed login check returns 0, not -1, so the action still counts as handled;
            // NdActionRouter decides what the user sees.
            if (!NdActionRouter.checkLogin(activity))
                return 0;
        }

        // Read once for the request-sending cases; the screen-opening cases read readuserdo_url
        // again themselves.
        String url_str = url.getParam("readuserdo_url");
        String stateType = url.getParam("state_type");
        switch (type) {
            case COMMENT:
                Intent intent = new Intent(activity, CommentActivity.class);
                // The title extra is only added when the host is the text reader; from any other
                // activity the comment screen gets the URL alone.
                if (activity instanceof TextViewerActivity) {
                    intent.putExtra(RECORD_STRING_KEY, ((TextViewerActivity) activity).getCurrentCaptureTitle());
                }
                intent.putExtra(URL_KEY, url.getParam("readuserdo_url"));
                // The registry key is the only link between the comment screen and this action;
                // the intent carries just the extras.
                CallbackRegistry.getInstance().register("comment_callback",
                        new ReadUserDoCallback(this));
                activity.startActivityForResult(intent, REQUEST_CODE_COMMENT);
                activity.overridePendingTransition(R.anim.in_from_bottom,
                        R.anim.out_to_bottom);
                break;
            case FAVORITE:
                // FAVORITE sends the URL with the state_type value appended as stateType.
                sendUserDoRequest(type, url_str + "&stateType=" + stateType);
                break;
            case REWARD:
                Intent rewardIntent = new Intent(activity, DeatilRewardActivity.class);
                rewardIntent.putExtra("bookId", url.getParam("bookid"));
                activity.startActivityForResult(rewardIntent, REQUEST_CODE_DEFAULT);
                // REWARD and REWARD_COMMENT both use the key reward_callback but register
                // different callback types, so the kind of handler under that key depends on which
                // case ran.
                CallbackRegistry.getInstance().register("reward_callback",
                        new ReadUserDoBundleWithFormCallback(this));
                break;
            case EGG:
            case FLOWER:
                // The IMEI is appended with "&", which assumes readuserdo_url already carries a
                // query string; the same holds for the COMMEND, SNOOTY, MONTHPAYMENT and OUTER_UP
                // cases below.
                sendUserDoRequest(type, url_str + "&imei=" + DeviceInfo.getImei());
                break;
            case COMMEND:
            case SNOOTY:
            case MONTHPAYMENT:
                sendUserDoRequest(type, url_str + "&imei=" + DeviceInfo.getImei());
                break;

            case REWARD_COMMENT:
                Intent rewardCommentIntent = new Intent(activity, ReWardActivity.class);
                rewardCommentIntent.putExtra("ndAction_url", url.getParam("readuserdo_url"));
                rewardCommentIntent.putExtra("reward", false);
                activity.startActivityForResult(rewardCommentIntent, REQUEST_CODE_DEFAULT);
                CallbackRegistry.getInstance().register("reward_callback",
                        new ReadUserDoBundleCallback(this));
                break;
            case OUTER_UP:
                sendUserDoRequest(type, url_str + "&imei=" + DeviceInfo.getImei());
                break;
            case TICKET:
                Intent ticketIntent = new Intent(activity,
                        TicketActivity.class);
                ticketIntent.putExtra(URL_KEY, url.getParam("readuserdo_url"));
                // Ticket and hasten screens take the book id from the id parameter, while the
                // reward screen reads bookid.
                ticketIntent.putExtra("bookId", url.getParam("id"));
                ticketIntent.putExtra("resType", url.getParam("res_type"));
                activity.startActivityForResult(ticketIntent,
                        REQUEST_CODE_DEFAULT);

                CallbackRegistry.getInstance().register(
                        "ticket_callback", new ReadUserDoSuccessCallback(this));
                break;
            case SEND_PRESENT: {
                // 赠送礼物
                Activity topActivity = getRootActivity();
                String type_str = url.getParam("booktype");
                if (StringUtil.isEmpty(type_str)) {
                    type_str = url.getParam("BookType");
                }
                // The book type comes from booktype, or from BookType when booktype is empty. Any
                // value that does not parse falls back to 0: "3" gives 3, and a missing value
                // makes Integer.valueOf throw, so the result is 0.
                int earth_type = 0;
                try {
                    earth_type = Integer.valueOf(type_str);
                } catch (Throwable ex) {
                }

                ChapterRewardDialog giftDialog = new ChapterRewardDialog(topActivity, url.getParam("bookid"),
                        earth_type);
                giftDialog.showAtLocation(topActivity.getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, 0);
                CallbackRegistry.getInstance().register(
                        "present_callback",
                        new ReadUserDoFormConvertCallback(this));
                break;
            }
            case HASTEN:
                Intent hastenIntent = new Intent(activity,
                        HastenActivity.class);
                hastenIntent.putExtra(URL_KEY, url.getParam("readuserdo_url"));
                hastenIntent.putExtra("bookId", url.getParam("id"));
                hastenIntent.putExtra("resType", url.getParam("res_type"));
                activity.startActivityForResult(hastenIntent,
                        REQUEST_CODE_DEFAULT);

                CallbackRegistry.getInstance().register(
                        "hasten_callback",
                        new ReadUserDoPassThroughCallback(this));
                break;
            case BATCH:
                // BATCH opens the batch chapter screen (TROChapterActivity) and sets
                // show_Content_Menu to true; CHAPTER and GET_CM_CONTENT below open
                // ROChapterActivity.
                openChapter(url, true);
                break;
            case CHAPTER:
            case GET_CM_CONTENT:
                openChapter(url, false);
                break;
            case REVERT_COMMENT:
            case OUTER_COMMENT:
            case REVERT_REVERT:
                Intent reply_comment = new Intent(activity, ReplyCommentActivity.class);
                reply_comment.putExtra(URL_KEY, url.getParam("readuserdo_url"));
                // Reply screens also get the nickname of the user being answered, from the
                // nick_name parameter.
                reply_comment.putExtra("ndAction_username", url.getParam("nick_name"));
                activity.startActivityForResult(reply_comment, REQUEST_CODE_DEFAULT);
                CallbackRegistry.getInstance().register("replay_comment_callback",
                        new ReadUserDoPlainCallback(this));
                break;
            case COMMENT_NEW:
                Bundle bb = new Bundle();
                bb.putInt("input_operation", 1);
                bb.putString("ndAction_url", url.getParam("readuserdo_url"));
                bb.putString("ndAction_username", url.getParam("nick_name"));

                // No screen is opened; the bundle goes to whoever registered "input_event" (the
                // comment input of StyleActivity), and nothing happens when no one has.
                CallbackRegistry.getInstance().invokeCallback("input_event", bb);
                break;
            case SGIN_IN:
                // Sign-in sends readuserdo_url unchanged, with no IMEI appended.
                sendUserDoRequest(type, url_str);
                break;
            case FEEDBACK:
                // The feedback text comes from the parameter spelled conent and is posted as the
                // form field content.
                postContent(url_str, url.getParam("conent"));
                break;
            case AUTO_PAY:
                String actionUrl = url.getParam("auto_action_url");
                if (!TextUtils.isEmpty(actionUrl)) {
                    // auto_action_url is appended raw: "...?a=1" plus "&b=2" gives "...?a=1&b=2".
                    // When it is empty, readuserdo_url is sent alone.
                    url_str += actionUrl;
                }
                sendUserDoRequest(type, url_str);
                break;
            case SEARCH_FILTER://搜索筛选页面(com.tormelin.zone.search.SearchFilterActivity)
                Intent filterIntent = new Intent(activity, SearchFilterActivity.class);
                Bundle b1 = null;
                if (url != null) {
                    b1 = url.getExtras();
                }
                // Every extra of the action url is copied into the new bundle, then url is set to
                // readuserdo_url, overriding any extra with that name.
                Bundle b = new Bundle(b1);
                b.putString("url", url_str);
                filterIntent.putExtras(b);
                activity.startActivityForResult(filterIntent, 151486);
                break;

            // epub 电子书的阅读和下载
            case READ_EPUB:
                // readUrl is declared in this case, and the later epub and cartoon cases reuse the
                // declaration; each assigns it before use, as Java requires for a switch-scoped
                // local.
                String readUrl = url.getParam("readuserdo_url");
                Uri readEpubUri = Uri.parse(readUrl);
                // The book id and file name come from the query string of readuserdo_url itself,
                // not from the action's own parameters.
                String readEpubBookid = readEpubUri.getQueryParameter("bookid");
                String readEpubBookFilename = readEpubUri.getQueryParameter("name");
                File readEpubFileName = AppUtil.getBookFile(activity, readEpubBookid, readEpubBookFilename);
                // A book already on disk is opened directly; otherwise it is queued for download,
                // and the open flags tell the download what to do once it finishes.
                if (readEpubFileName != null && readEpubFileName.exists()) {
                    FileBrowserHelper.create(activity)
                            .openFile(readEpubFileName, url.getRawAction());
                } else {
                    DownloadData readEpub_data = new DownloadData();
                    readEpub_data.setDownloadUrl(readUrl);
                    // 增加下载的文件名
                    readEpub_data.setFileName(readEpubBookFilename);
                    readEpub_data.setType(9);
                    // 书籍类型 添加打开的文件方式
                    readEpub_data.setOpenFlags(268435457);
                    // 下载的bookId
                    readEpub_data.setBookId(readEpubBookid);
                    NdActionRouter.startDownload(activity, readEpub_data);
                }

                break;
            // Works like READ_EPUB, except that an existing file opens the epub info screen
            // instead of the file, and the download uses a different open flags value.
            case CHAPTER_EPUB:
                readUrl = url.getParam("readuserdo_url");
                Uri chapterUri = Uri.parse(readUrl);
                String chapterBookId = chapterUri.getQueryParameter("bookid");
                String chapterFileName = chapterUri.getQueryParameter("name");
                File chapterBookFile = AppUtil.getBookFile(activity, chapterBookId, chapterFileName);
                if (chapterBookFile != null && chapterBookFile.exists()) {
                    // 打开目录
                    AppUtil.openEpubInfo(activity, chapterBookId, chapterBookFile.getAbsolutePath());
                } else {
                    DownloadData chapterDownloadData = new DownloadData();
                    chapterDownloadData.setDownloadUrl(readUrl);
                    // 增加下载的文件名
                    chapterDownloadData.setFileName(chapterFileName);
                    chapterDownloadData.setType(9);
                    // 书籍类型 添加打开的文件方式
                    chapterDownloadData.setOpenFlags(268435472);
                    // 下载的bookId
                    chapterDownloadData.setBookId(chapterBookId);
                    NdActionRouter.startDownload(activity, chapterDownloadData);
                }

                break;
            case DOWNLOAD_EPUB:
                readUrl = url.getParam("readuserdo_url");
                Uri downloadEpubUri = Uri.parse(readUrl);
                String downloadBookId = downloadEpubUri.getQueryParameter("bookid");
                String downloadBookName = downloadEpubUri.getQueryParameter("name");
                // DOWNLOAD_EPUB does no local file check and always hands the id and name to
                // AppUtil.openEpubDownload.
                AppUtil.openEpubDownload(activity, downloadBookId, downloadBookName);
                break;
            case CARTOON_CATEGORY: // 动漫
                readUrl = url.getParam("readuserdo_url");
                Uri comicCategoryUri = Uri.parse(readUrl);
                String comicCategoryBookId = comicCategoryUri
                        .getQueryParameter("bookid");
                String comicCategoryBookName = comicCategoryUri
                        .getQueryParameter("name");
                String comicCategoryStat = comicCategoryUri
                        .getQueryParameter("dstat");

                // A bookid that is missing or not numeric makes Long.valueOf throw
                // NumberFormatException, and the action returns -1 without opening anything.
                try {
                    ComicCategoryActivity.start(activity,
                            Long.valueOf(comicCategoryBookId), 1,
                            comicCategoryBookName, true, comicCategoryStat);
                } catch (NumberFormatException e) {
                    return -1;
                }
                break;
            case CARTOON_CATEGORY_U17:// U17
                readUrl = url.getParam("readuserdo_url");
                comicCategoryUri = Uri.parse(readUrl);
                comicCategoryBookId = comicCategoryUri
                        .getQueryParameter("bookid");
                comicCategoryBookName = comicCategoryUri
                        .getQueryParameter("name");
                comicCategoryStat = comicCategoryUri
                        .getQueryParameter("dstat");
                try {
                    // Same as CARTOON_CATEGORY, but with false for the boolean argument.
                    ComicCategoryActivity.start(activity,
                            Long.valueOf(comicCategoryBookId), 1,
                            comicCategoryBookName, false, comicCategoryStat);
                } catch (NumberFormatException e) {
                    return -1;
                }

                break;
            case CARTOON_BATCH_BUY:
                // Unlike the other cartoon cases, the id and dstat come from the action url
                // itself, with the key spelled BookId.
                String bookId = url.getParam("BookId");
                comicCategoryStat = url.getParam("dstat");
                ComicBatChActivity.start(getActivity(), bookId, "",
                        comicCategoryStat, true);
                break;
        }
        // Every type that reaches the switch returns 0, including types with no case here.
        return 0;
    }

    @Override
    protected int handleWithoutView(ActionUrl url, NdActionHandler handler,
                                    boolean delay) {
        // Runs the same dispatch with a null WebView and always returns 0, even when
        // handleInWebView returned -1.
        super.handleWithoutView(url, handler, delay);
        handleInWebView(null, url, handler);
        return 0;
    }

    @Override
    public String getActionName() {
        return "readuserdo";
    }

    private void sendUserDoRequest(FrameUserDoType type, String url) {
        // The same analytics event is logged for every type sent through this method.
        Analytics.trackEventValue(ApplicationInit.appContext, "80001", "书籍详情_收藏");

        NetDataLoader loader = new NetDataLoader();
        // The URL is signed only for the request. The listener gets the type and the unsigned URL,
        // the form updateBookStatus parses for book info.
        loader.fetchAsync(NetDataLoader.DataType.ACT, 7001, UrlHelper.signUrl2(url),
                ProtocolData.Response_7001.class, null, null,
                new ReadUserDoPullListener(this, type, url)
                , true);
    }

    /**
     * Opens the login screen without waiting for a result.
     */
    final void startLogin() {
        Intent intent = new Intent(getActivity(), UserLoginActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * The message sits in a TextView inside a ScrollView, so long text scrolls within the dialog.
     * Confirm uses ReadUserDoDismissListener and cancel uses DismissOnClickListener.
     */
    private void showMessageDialog(String message) {
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(getActivity());
        builder.setTitle(R.string.title_listen_dialog);
        TextView textView = new TextView(getActivity());
        ScrollView scrollView = new ScrollView(getActivity());
        textView.setTextColor(getActivity().getResources().getColor(R.color.common_black));
        textView.setTextSize(20);
        textView.setPadding(10, 10, 10, 10);
        textView.setText(message);
        textView.setScrollContainer(true);
        scrollView.addView(textView);
        builder.setView(scrollView);
        builder.setPositiveButton(R.string.common_btn_confirm, new ReadUserDoDismissListener(this));
        builder.setNegativeButton(R.string.cancel, new DismissOnClickListener(this));
        ChoiceDialog normalDialog = builder.create();
        normalDialog.show();
    }

    /**
     * Only a response with resultState 10000 changes the cache, and a null response is ignored.
     * The book id and level parsed from actionUrl are cached as 1 when actionNewStatus is 1 and as
     * 0 for any other value, for example 2.
     */
    void updateBookStatus(ProtocolData.Response_7001 response, String actionUrl) {
        if (response == null) {
            return;
        }
        if (response.resultState != 10000) {
            return;
        }
        Book b = UrlParser.parseBookInfo(actionUrl);
        if (response.actionNewStatus == 1) {
            PurchaseCache.getInstance().putCached(b.getId(), b.getLevel(), 1);
        } else {
            PurchaseCache.getInstance().putCached(b.getId(), b.getLevel(), 0);
        }
    }

    /**
     * 意见反馈
     *
     * @param url     提交地址
     * @param content 提交内容
     */
    private void postContent(String url, String content) {
        // If encoding throws, the trace is printed, data stays null and the POST is still sent.
        byte[] data = null;
        try {
            data = RequestBodyBuilder.encodeParams(
                    new RequestBodyBuilder.FormParam("content", content));
        } catch (Exception e) {
            e.printStackTrace();
        }
        new NetDataLoader().fetchAsyncPost(NetDataLoader.DataType.ACT,
                7001,
                UrlHelper.signUrl2(url),
                ProtocolData.Response_7001.class,
                null,
                null,
                new ReadUserDoResultCallback(this),
                data);
    }

    /**
     * Builds the chapter screen intent from the action parameters and the reader cache's saved
     * chapter index; any exception along the way is logged and no screen opens.
     */
    private void openChapter(ActionUrl url, boolean isBatch) {
        try {
            String action_url = url.getParam("readuserdo_url");
            Intent intent =
                    new Intent(getActivity(), isBatch ? TROChapterActivity.class : ROChapterActivity.class);
            String bookName = url.getParam("name");
            String bookid = url.getParam("bookid");
            String siteId = url.getParam("siteid");

            String chapterSetName = url.getParam("dstat");

            // Taken from the reader cache, so the screen reopens at the last stored chapter, or at
            // 0 for a book the cache does not have.
            int chapterIndex = queryChapterIndex(bookid, siteId);
            NovelChapterLoader info = createChapterInfo(action_url, bookName, bookid,
                    siteId, chapterIndex);

            Bundle bundle = new Bundle();
            bundle.putInt("chapterIndex", chapterIndex);
            bundle.putString("siteid", siteId);
            bundle.putString("bookid", bookid);
            bundle.putString("chaptersurl", info.getSourceUrl());
            bundle.putString("bookname", info.getBookKey());
            bundle.putInt("siteFlag",
                    1);
            bundle.putString("from", "readuserdo");
            // The raw action is rewritten into its readonline form for the chapter screen.
            bundle.putString("key_primeval_url", toReadOnlineUrl(url.getRawAction()));
            // The action url's state is passed through as isButtonGouMai.
            bundle.putInt("isButtonGouMai", url.getState());
            intent.putExtras(bundle);
            intent.putExtra("markBookId", bookid);
            intent.putExtra("chapterIndex", chapterIndex);
            intent.putExtra("show_Content_Menu", isBatch);
            if (getActivity() instanceof NavBarCallbacks.Checker) {
                bundle.putBoolean("is_from_bookstore", !((NavBarCallbacks.Checker) getActivity()).initTopBar());
            } else {
                intent.putExtra("is_from_bookstore", true);
            }
            // from_id is added only when dstat is non-empty.
            if (!TextUtils.isEmpty(chapterSetName))
                intent.putExtra("from_id", chapterSetName);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    /**
     * Replaces the first "readuserdo" with "readonline" and drops everything from the last comma,
     * closing with ")": "readuserdo(abc,7)" becomes "readonline(abc)". Input without "readuserdo"
     * is returned unchanged, and input without a comma only has the name swapped.
     */
    private String toReadOnlineUrl(String srcUrl) {
        int idx = srcUrl.indexOf("readuserdo");
        if (idx != -1) {
            srcUrl = srcUrl.replaceFirst("readuserdo", "readonline");
            idx = srcUrl.lastIndexOf(',');
            if (idx != -1) {
                srcUrl = srcUrl.substring(0, srcUrl.lastIndexOf(',')) + ")";
            }
        }
        return srcUrl;
    }

    /**
     * Protected so subclasses can supply their own loader; the chapter index is set on it before
     * returning.
     */
    protected NovelChapterLoader createChapterInfo(String action_url, String bookName, String bookid, String siteId,
                                                   int chapterIndex) {
        NovelChapterLoader info = NovelChapterLoader.create(getActivity(), bookid,
                action_url, siteId, bookName, null);
        info.setChapterIndex(chapterIndex);
        return info;
    }

    /**
     * Returns 0 when the query gives no cursor, no rows, or throws. The cursor is closed in
     * finally on every path.
     */
    private int queryChapterIndex(String bookId, String siteid) {
        int index = 0;
        Cursor c = null;
        try {
            c = DatabaseManager.getReaderCache().queryBook(bookId,
                    siteid, 0);
            if (c == null) {
                return index;
            }
            if (c.getCount() > 0) {
                c.moveToFirst();
                // Reads column 9 of the first matching row as the chapter index; with several
                // matching rows, only the first counts.
                index = c.getInt(9);
            }
        } catch (Exception e) {
            LogUtil.error(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return index;
    }
}
