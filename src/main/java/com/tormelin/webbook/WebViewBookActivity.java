/*
 * Shows a web book's page in a WebView with JavaScript enabled, with toolbar actions to reload it,
 * open its url in another app, save the whole book, start ChapterSyncTask and list the chapters.
 * onCreate takes the url, site, book and chapter values from the extras, then initViews loads the
 * page. loadBookInfo starts BookLoaderThread when the repository reports little progress and fills
 * in the title, which TitleHandler may replace later. The chapter list opens as
 * WebBookChapterActivity with request 1238, and onActivityResult uses its result to decide whether
 * this activity closes too.
 */
package com.tormelin.webbook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConstants;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.ToastUtils;
import com.tormelin.util.AppUtil;
import com.ralmetix.util.SslErrorPolicy;

public class WebViewBookActivity extends BaseActivity implements View.OnClickListener {

    private String url;
    String siteId;
    /**
     * siteId as received; the back and betterRead actions compare against it before returning
     * resultIntent.
     */
    private String originalSiteId;
    String bookId;
    private long chapterId;
    private int chapterIndex;
    private boolean fromTextView;
    private Intent resultIntent = null;
    /**
     * These two are static, so each instance created with extras overwrites the values that every
     * instance reads.
     */
    private static long mainChapterId;
    private static String chapterPath;
    private RelativeLayout betterReadLayout;
    private RelativeLayout saveAllLayout;
    private RelativeLayout toChapterLayout;
    private RelativeLayout changeFromLayout;
    private RelativeLayout urlFromLayout;
    private WebView webView;
    private ImageView freshButton;
    private TextView urlLabel;
    private TextView backButton;
    private TextView titleLabel;
    private TitleHandler titleHandler;
    /**
     * Static title shared across instances, also sent by openChapterList as the bookname extra.
     */
    static String bookTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bd = this.getIntent().getExtras();
        // Without extras every field keeps its default, and no page is loaded because url stays
        // null.
        if (bd != null) {
            url = bd.getString("url");
            siteId = bd.getString("siteId");
            originalSiteId = siteId;
            bookId = bd.getString("bookId");
            chapterId = bd.getLong("chapterId");
            chapterIndex = bd.getInt("chapterIndex");
            fromTextView = bd.getBoolean("from_text_view");
            mainChapterId = bd.getLong("mainchapterid");
            chapterPath = bd.getString("chapterPath");
        }

        setContentView(R.layout.layout_webviewbook);

        initViews();
        loadBookInfo();
    }

    private void initViews() {
        View layoutTop = this.findViewById(R.id.layout_top);
        this.titleLabel = (TextView) layoutTop.findViewById(R.id.name_label);
        this.backButton = (TextView) layoutTop.findViewById(R.id.common_back);
        this.backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector_new);
        this.backButton.setOnClickListener(this);
        this.changeFromLayout = (RelativeLayout) this.findViewById(R.id.rl_change_from);
        this.changeFromLayout.setOnClickListener(this);
        this.freshButton = (ImageView) layoutTop.findViewById(R.id.view_fresh);
        this.freshButton.setOnClickListener(this);
        this.urlLabel = (TextView) this.findViewById(R.id.tv_urlFrom);
        this.urlFromLayout = (RelativeLayout) this.findViewById(R.id.rl_urlFrom);
        this.urlFromLayout.setOnClickListener(this);
        this.betterReadLayout = (RelativeLayout) this.findViewById(R.id.rl_betterRead);
        this.betterReadLayout.setOnClickListener(this);
        this.saveAllLayout = (RelativeLayout) this.findViewById(R.id.rl_saveAll);
        this.saveAllLayout.setOnClickListener(this);
        this.toChapterLayout = (RelativeLayout) this.findViewById(R.id.rl_toChapter);
        this.toChapterLayout.setOnClickListener(this);
        this.webView = (WebView) this.findViewById(R.id.webview);
        this.webView.getSettings().setJavaScriptEnabled(true);
        if (!TextUtils.isEmpty(this.url)) {
            this.webView.loadUrl(this.url);
            this.urlLabel.setText(this.url);
        }
        // Link handling and SSL errors go through SslWebViewClient.
        this.webView.setWebViewClient(new SslWebViewClient());
    }

    private void loadBookInfo() {
        // Progress at or below 1 shows the loading hint and starts BookLoaderThread.
        if (WebBookRepository.INSTANCE.getProgress(this.siteId, this.bookId) <= 1) {
            this.showWaiting(R.string.hint_loading, true);
            new BookLoaderThread(this).start();
        }
        this.titleHandler = new TitleHandler();
        // titleHandler is passed along here; it replaces the title when it gets a message with
        // what equal to 1 and the title as obj.
        bookTitle = WebBookCache.getWebBookName(this.siteId, this.bookId, this.titleHandler);
        // When AppConstants.pendingFlag is set, the title passes through chineseConverter before
        // it is shown.
        this.titleLabel.setText(AppConstants.pendingFlag ? ApplicationInit.chineseConverter.convert(bookTitle) : bookTitle);
    }

    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.common_back:
                // Every action in this switch runs only when AppUtil.hasDelegateFlags returns true
                // for the view's hash code and 1000.
                if (AppUtil.hasDelegateFlags(view.hashCode(), 1000)) {
                    // RESULT_OK with resultIntent is returned only when siteId no longer matches
                    // originalSiteId, ignoring case, and resultIntent is set.
                    if (!originalSiteId.equalsIgnoreCase(siteId) && resultIntent != null) {
                        this.setResult(Activity.RESULT_OK, resultIntent);
                    }
                    this.finish();
                }
                break;

            case R.id.rl_change_from:
                if (AppUtil.hasDelegateFlags(view.hashCode(), 1000)) {

                }
                break;
            case R.id.rl_urlFrom:
                if (AppUtil.hasDelegateFlags(view.hashCode(), 1000)) {
                    // Hands the url to whatever app handles ACTION_VIEW for it.
                    if (!TextUtils.isEmpty(this.url)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(this.url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
                break;

            case R.id.rl_betterRead:
                if (AppUtil.hasDelegateFlags(view.hashCode(), 1000)) {
                    // When opened from the text view, this action works like back; otherwise
                    // startBetterRead runs ChapterSyncTask.
                    if (fromTextView) {
                        if (!originalSiteId.equalsIgnoreCase(siteId) && resultIntent != null) {
                            this.setResult(Activity.RESULT_OK, resultIntent);
                        }
                        this.finish();
                    } else {
                        startBetterRead(this, siteId, bookId, chapterId, chapterIndex);
                    }
                }
                break;

            case R.id.rl_saveAll:
                if (AppUtil.hasDelegateFlags(view.hashCode(), 1000)) {
                    int progress = WebBookRepository.INSTANCE.getProgress(this.siteId, this.bookId);
                    // Progress 0 asks the repository for status with no handler; 100 or more shows
                    // the all-saved message; anything in between shows the saving message with
                    // progress filled in.
                    if (progress == 0) {
                        WebBookRepository.INSTANCE.queryStatus(this.siteId, this.bookId, (Handler) null);
                    } else if (progress >= 100) {
                        ToastUtils.showResShort(R.string.webbook_all_saved);
                    } else {
                        ToastUtils.showShort(getString(R.string.webbook_all_saving, progress));
                    }
                }
                break;

            case R.id.rl_toChapter:
                if (AppUtil.hasDelegateFlags(view.hashCode(), 1000)) {
                    this.openChapterList();
                }
                break;

            case R.id.view_fresh:
                if (AppUtil.hasDelegateFlags(view.hashCode(), 1000))
                    this.webView.reload();
                break;
        }
    }

    private void openChapterList() {
        try {
            Intent intent = new Intent(this, WebBookChapterActivity.class);
            Bundle extra = new Bundle();
            extra.putInt("chapterIndex",chapterIndex);
            extra.putString("siteid", this.siteId);
            extra.putString("bookid", this.bookId);
            extra.putString("bookname", bookTitle);
            // from TextViewer makes WebBookChapterActivity return RESULT_CANCELED when the user
            // goes back.
            extra.putString("from", "TextViewer");
            intent.putExtras(extra);
            intent.putExtra("chapterIndex", chapterIndex);
            // chapterPath reaches WebBookChapterActivity as filepath, which that activity reports
            // as bookName in its content extras.
            intent.putExtra("filepath", chapterPath);
            intent.putExtra("chapterIndex", chapterIndex);
            this.startActivityForResult(intent, 1238);
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    public void startBetterRead(Activity activity, String siteId, String bookId, long chpId, int chapterIndx) {
        ChapterSyncTask task = new ChapterSyncTask(this,bookId,siteId,chpId,activity);
        task.execute(new Integer[0]);
    }

    protected void onActivityResult(int arg1, int arg2, Intent arg3) {
        super.onActivityResult(arg1, arg2, arg3);
        // -1 is RESULT_OK: the returned intent is started and this page closes. 100 comes from
        // WebBookChapterActivity.openChapterViewer once the text viewer has started, so this page
        // closes too; any other result leaves it open.
        if (arg1 == 1238) {
            if (arg2 == -1) {
                this.startActivity(arg3);
                this.finish();
            }
            else if(arg2 == 100){
                this.finish();
            }
        }
    }

    private class TitleHandler extends Handler {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                bookTitle = (String) msg.obj;
                if (WebViewBookActivity.this.titleLabel != null)
                    WebViewBookActivity.this.titleLabel.setText(bookTitle);
            }
        }
    }

    private class SslWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // SslErrorPolicy.trustSslError decides the outcome: true lets the load proceed, false
            // cancels it.
            if (SslErrorPolicy.trustSslError(webView, sslError)) {
                sslErrorHandler.proceed();
            } else {
                sslErrorHandler.cancel();
            }
        }

    }
}
