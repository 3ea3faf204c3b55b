/*
 * Shows a book's synopsis, meaning cover, name, author, type label and optional introduction, from
 * a BookFileInfo passed in the launching intent, then either opens the book's read URL or returns
 * it to the caller. onCreate reads the extras before building views, since the view setup reads
 * both ndlFile and bookPath. A non-empty bookPath selects the local branch: the cover comes from
 * the cover cache and URLs go back through setResult; otherwise the cover is pulled by URL and the
 * read URL is opened directly. ActionClickListener routes every click, and TouchBlocker keeps
 * panel touches from reaching the root, whose click closes the screen.
 */
package com.tormelin.bookshelf.synopsis;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.Analytics;
import com.tormelin.AppConstants;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.webcache.BookFileInfo;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.bookshelf.CoverCache;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.util.AppUtil;
import com.tormelin.util.TextReplacer;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.StyleActivity;

public class SynopsisActivity extends BaseActivity {
    public static final int REQUEST_CODE = 100858687;
    public static final String EXTRA_BOOK_PATH = "internal_bookpath";
    public static final String EXTRA_NDL_FILE = "ndlfile";
    public static final String EXTRA_READ_URL = "read_url";
    /**
     * Package-visible so ActionClickListener can choose between opening and returning the URL;
     * null or empty selects the branch that opens URLs directly.
     */
    String bookPath;
    private ImageView coverView;
    private TextView nameView;
    private TextView authorView;
    private TextView typeView;
    /**
     * Package-visible so ActionClickListener can read the action string in its tag.
     */
    TextView urlView;
    private View lineTopView;
    private View panelContainView;
    private View rootView;
    private TextView contentView;
    private TextView okButton;
    private TextView cancelButton;
    private View contentPanelView;
    private BookFileInfo ndlFile;
    /**
     * Applied to name, author and introduction only while AppConstants.pendingFlag is set.
     */
    TextReplacer textConverter = new TextReplacer();
    private View.OnClickListener clickListener;

    public SynopsisActivity() {
        // Created in the constructor so it exists before initViews attaches it to the views.
        clickListener = new ActionClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_synopsis);
        // Must run before initViews, which reads ndlFile and bookPath on every path.
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        bookPath = intent.getStringExtra(EXTRA_BOOK_PATH);
        ndlFile = (BookFileInfo) intent.getSerializableExtra(EXTRA_NDL_FILE);
        if (!TextUtils.isEmpty(bookPath)) {
            // With a local path the read URL is also dispatched through NdActionRouter, with type
            // 1 and false, as soon as the extras are read.
            NdActionRouter.create(this).navigateUrlWithType(ndlFile.getReadUrl(), 1, false);
        }
    }

    private void initViews() {
        rootView = findViewById(R.id.root);
        rootView.setOnClickListener(clickListener);
        panelContainView = findViewById(R.id.panel_contain);
        panelContainView.setFocusable(true);
        panelContainView.setOnClickListener(clickListener);
        panelContainView.setOnTouchListener(new TouchBlocker(this));
        coverView = (ImageView) findViewById(R.id.cover);
        // A local book shows its cached cover; otherwise the cover is fetched by URL, with the
        // default cover until then and on failure.
        if (!TextUtils.isEmpty(bookPath)) {
            Bitmap cover = CoverCache.getInstance().loadCachedCover(new BookshelfDb.BookItem(bookPath), true);
            coverView.setImageBitmap(cover);
        } else {
            // The default shelf cover's resource size gives the requested width and height, so the
            // pulled cover is sized like shelf covers.
            ScreenSize size = BitmapUtils.getResourceSize(R.drawable.shelf_default_cover);
            DrawablePullerProvider.getInstance().pullForImageView(ndlFile.getCoverUrl(), R.drawable.default_cover_guess,
                    size.width, size.height, 0, coverView);
        }
        nameView = (TextView) findViewById(R.id.name);
        // Long names are cut to two lines with an ellipsis at the end.
        nameView.setMaxLines(2);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setText(AppConstants.pendingFlag ? textConverter.replaceText(ndlFile.getName()) : ndlFile.getName());
        authorView = (TextView) findViewById(R.id.author);
        authorView.setText(AppConstants.pendingFlag ? textConverter.replaceText(ndlFile.getAuthor()) : ndlFile.getAuthor());
        typeView = (TextView) findViewById(R.id.type);
        // An empty or non-numeric type falls back to 5: "8" gives 8, while "" or "x1" gives 5,
        // which getTypeLabel shows as the novel label.
        int type = (!TextUtils.isEmpty(ndlFile.getType()) && TextUtils.isDigitsOnly(ndlFile.getType()))
                ? Integer.parseInt(ndlFile.getType()) : 5;
        typeView.setText(SynopsisHelper.getTypeLabel(type));
        urlView = (TextView) findViewById(R.id.url);
        urlView.setOnClickListener(clickListener);
        // The read action is built from the type and book id and kept in the tag for
        // ActionClickListener to use on click.
        urlView.setTag(AppUtil.buildReadByteActionDefault(type, ndlFile.getBookId()));
        lineTopView = findViewById(R.id.line_top);
        // The introduction panel and its top line start hidden and become visible only when the
        // introduction is non-empty.
        lineTopView.setVisibility(View.GONE);
        contentPanelView = findViewById(R.id.panel_content);
        contentPanelView.setVisibility(View.GONE);
        contentView = (TextView) findViewById(R.id.content);
        contentView.setScrollContainer(true);
        // ScrollingMovementMethod lets a long introduction scroll inside the text view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (!TextUtils.isEmpty(ndlFile.getIntroduction())) {
            contentView.setText(AppConstants.pendingFlag ? textConverter.replaceText(ndlFile.getIntroduction()) : ndlFile.getIntroduction());
            lineTopView.setVisibility(View.VISIBLE);
            contentPanelView.setVisibility(View.VISIBLE);
        }
        okButton = (TextView) findViewById(R.id.btn_ok);
        okButton.setText(R.string.synopsis_btn_ok);
        okButton.setOnClickListener(clickListener);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        cancelButton.setText(R.string.synopsis_btn_cancel);
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * With a local path, marks the book as shown so isRecommend skips it next time and returns the
     * read URL with result code 1; otherwise opens the URL directly with RESULT_OK.
     */
    final void confirmAndFinish() {
        if (!TextUtils.isEmpty(bookPath)) {
            SynopsisHelper.setFlag(SynopsisHelper.getBookKey(ndlFile));
            Intent intent = new Intent();
            intent.putExtra(EXTRA_READ_URL, ndlFile.getReadUrl());
            setResult(1, intent);
        } else {
            Analytics.trackEventValue(this, "20023", "文本阅读_菜单_尾页推荐1（猜你喜欢）");
            // The result is used as the context for opening the URL only when it is a
            // StyleActivity with model code 1; otherwise this activity opens it.
            BaseActivity activity = ActivityStack.getInstance().findActivity(new StyleActivityFilter(this));
            AppUtil.openUrlNoCheck((activity == null
                    || !(activity instanceof StyleActivity)
                    || ((StyleActivity) activity).getModelCode() != 1)
                    ? this : activity, ndlFile.getReadUrl(), true);
            // The result is set before finish so the caller receives RESULT_OK.
            setResult(RESULT_OK);
        }
        // Both branches end by closing the screen.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void enterAnimation() {
        // Enter and exit both pass 0, 0, so the screen appears and disappears without a
        // transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void exitAnimation() {
        overridePendingTransition(0, 0);
    }
}
