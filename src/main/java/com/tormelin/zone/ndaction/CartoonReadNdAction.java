/*
 * Opens a comic reader from an action URL. It reads the book id, restype, name, dstat and chapter
 * parameters and builds a reader URL with buildChapterUrl. With restype "1" it starts the web
 * cartoon reader; otherwise it starts the local comic reader with a zero-based chapter index and a
 * stored position. The viewless path hands the same arguments to the WebView path. The result is 0
 * when an activity is set and -1 otherwise.
 */
package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.comic.NewComicActivity;
import com.tormelin.mvp.webcartoon.CartoonWebReadActivity;
import com.tormelin.util.BookStatUploader;
import com.tormelin.util.CartoonUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * 漫画阅读。
 * 
 */
public class CartoonReadNdAction extends NdAction {

    @Override
    protected int handleWithoutView(ActionUrl actionUrl, NdActionHandler handler, boolean hasDialog) {
        // handleInWebView here never reads the WebView and skips the base call, so passing null
        // has no effect on it.
        return handleInWebView(null, actionUrl, handler);
    }

    @Override
    protected int handleInWebView(WebView webView, ActionUrl actionUrl,
                                  NdActionHandler handler) {
        if (null != this.getActivity()) {
            String bookId = actionUrl.getParam("bookid");
            String cartoonUrl = "";
            String isOnline = actionUrl.getParam("restype");
            String title = actionUrl.getParam("name");
            String DStat = actionUrl.getParam("dstat");
            if (!TextUtils.isEmpty(title)) {
                // Uri.decode undoes percent-encoding, so a%20b becomes "a b".
                title = Uri.decode(title);
            }
            String chapterId = actionUrl.getParam("ndaction_cartoon_chapter_id");
            // With no chapter id in the action, the value from CartoonUtils.getCartoonPref(bookId)
            // is used; this chapterId only reaches the online reader.
            if (TextUtils.isEmpty(chapterId)) {
                chapterId = CartoonUtils.getCartoonPref(bookId);
            }

            // Only the exact string "1" takes the online path. A null restype or any other value
            // goes to the local comic reader.
            if (null != isOnline && isOnline.equals("1")) {
                cartoonUrl = buildChapterUrl(actionUrl);

                openCartoonReader(bookId, title, cartoonUrl, chapterId, DStat);

            } else {
                String index;
                int last = -1;
                int pos = 0;
                // The local branch reads the raw chapter parameter again, so the preference
                // fallback above does not apply here.
                String chapter = actionUrl.getParam("ndaction_cartoon_chapter_id");
                if (TextUtils.isEmpty(chapter)) {
                    // With no chapter given, the index comes from CartoonUtils.getIntSetting, and
                    // last stays -1 for the position lookup below.
                    index = "" + CartoonUtils.getIntSetting(bookId);
                } else {
                    try {
                        // A chapter that is not a number is ignored, which leaves last at -1; the
                        // clamp below then makes it 0.
                        last = Integer.valueOf(chapter);
                    } catch (Throwable e) {

                    }

                    // Turns the one-based chapter into a zero-based index: "5" gives 4, while "0",
                    // a negative number or text that cannot be parsed gives 0.
                    if (last > 0) last -= 1;
                    else last = 0;
                    index = String.valueOf(last);
                }

                try {
                    // The position is looked up by book id and the zero-based chapter (or -1 when
                    // no chapter was given); any failure leaves pos at 0.
                    pos = CartoonUtils.getIntPref(bookId, last);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                cartoonUrl = buildChapterUrl(actionUrl);
                openComicReader(bookId, title, cartoonUrl, index, pos, DStat);

            }

            return 0;
        }
        return -1;
    }

    /**
     * 根据action参数生成阅读用的url。
     */
    private String buildChapterUrl(ActionUrl actionUrl) {
        String chapter = actionUrl.getParam("ndaction_cartoon_chapter_id");
        String DStat = actionUrl.getParam("dstat");

        String destUrl = actionUrl.getRawAction();

        // The query is rewritten only when dstat is present and differs from
        // BookStatUploader.DEFAULT_DSTAT, ignoring case; otherwise the raw action is used as it
        // is.
        if (!TextUtils.isEmpty(DStat) && !DStat.equalsIgnoreCase(BookStatUploader.DEFAULT_DSTAT)) {
            try {
                // The query of getUrl() is replaced as plain text inside getRawAction(). If it
                // does not occur there, nothing changes; if it is null, replace throws, the catch
                // below handles it, and destUrl stays unchanged.
                String query = Uri.parse(actionUrl.getUrl()).getQuery();
                StringBuilder sb = new StringBuilder();
                // Rebuilds the query from every parsed parameter as &key=value, writing the
                // default in place of dstat. Values go in as stored, with no re-encoding.
                Iterator<Map.Entry<String, String>> iterator = actionUrl.getParams().entrySet().iterator();
                if (null != iterator) {
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        if (entry.getKey().equalsIgnoreCase("dstat")) {
                            sb.append(String.format("&%s=%s", entry.getKey(), BookStatUploader.DEFAULT_DSTAT));
                        } else {
                            sb.append(String.format("&%s=%s", entry.getKey(), entry.getValue()));
                        }
                    }
                }
                if (sb.length() > 0) {
                    // Drops the leading '&': "&a=1&dstat=D" becomes "a=1&dstat=D".
                    sb.deleteCharAt(0);
                }
                destUrl = destUrl.replace(query, sb);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // When a chapter id is present, everything from the first comma onward is cut off and a
        // ')' is appended, so "x(u,c=1)" becomes "x(u)".
        return TextUtils.isEmpty(chapter) ? destUrl : destUrl.split(",")[0] + ")";
    }

    private void openCartoonReader(String bookId, String title, String cartoonUrl, String chapterId, String DStat) {
        CartoonWebReadActivity.start(getActivity(), bookId, title, cartoonUrl, chapterId, DStat);

    }

    private void openComicReader(String bookId, String title, String cartoonUrl, String chapterId, int pos, String DStat) {
        NewComicActivity.start(getActivity(), bookId, title, cartoonUrl, chapterId, pos, DStat);
    }

    @Override
    public String getActionName() {
        return "cartoonreadonline";
    }
}
