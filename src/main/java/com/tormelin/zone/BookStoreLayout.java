/*
 * Provides one book store page: a FrameLayout whose StyleLayout fills the frame, with a hidden
 * search bar laid over its top. Each page owns a NetDataLoader and a UniversalDrawablePullover.
 * loadAction picks a BookStoreStyles layout style by action id, and loadUrl feeds that style a
 * url. addFooterView captures the StyleLayout's history state for restoreHistory. onViewsInflated
 * tears the page down and nulls the StyleLayout and both pullovers.
 */
package com.tormelin.zone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.ApplicationInit;
import com.tormelin.common.data.UniversalDrawablePullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.PullStateListener;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.style.ZoneConfig;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;

import java.lang.ref.SoftReference;

public class BookStoreLayout extends FrameLayout implements PullStateListener {
    OnBookStoreListener bookStoreListener;

    private NetDataLoader dataPullover;
    private IDrawablePullover drawablePullover;
    /**
     * Set by the last loadAction; it is null until then, or when createStyle returns null, and in
     * that case loadUrl does nothing.
     */
    private BookStoreStyles.LayoutStyle actionHandler;

    private StyleLayout styleLayout;
    private LinearLayout searchContainer;
    private TextView searchView;

    /**
     * Captured in addFooterView; until one is captured, restoreHistory does nothing.
     */
    private StyleLayout.HistoryState historyState;

    public BookStoreLayout(final Context context) {
        this(context, null);
    }

    public BookStoreLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. Data sources must exist before initViews, since initStyleLayout
     * hands both pullovers to the StyleLayout.
     */
    public BookStoreLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        initDataSources();
        initViews();
    }

    private void initDataSources() {
        dataPullover = new NetDataLoader();
        drawablePullover = new UniversalDrawablePullover(ApplicationInit.appContext);
    }

    private void initViews() {
        initStyleLayout();
        initSearchBar();
    }

    /**
     * Must be called before onViewsInflated, because that method nulls styleLayout.
     */
    public void setmStyleViewBuilder(ZoneConfig zoneStyleBuilder) {
        styleLayout.setStyleViewBuilder(zoneStyleBuilder);
    }

    // 获得StyleLayout里面的样式view
    public View getStyleView() {
        return styleLayout != null ? styleLayout.getListViewAsView() : null;
    }

    private void initStyleLayout() {
        styleLayout = new StyleLayout(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP;
        // Added first, so the search bar added later is drawn above it in the FrameLayout.
        this.addView(styleLayout, params);

        styleLayout.setViewPageDampingSupport(false);

        styleLayout.setDrawablePullover(drawablePullover);
        styleLayout.setDataPullover(dataPullover);

        styleLayout.setLoadViewMarginTop();
    }

    private void initSearchBar() {
        // 外层容器
        searchContainer = new LinearLayout(getContext());
        searchContainer.setBackgroundResource(R.drawable.topbar_bg);
        searchContainer.setOrientation(LinearLayout.HORIZONTAL);
        searchContainer.setGravity(Gravity.CENTER);
        // The bar takes taps on its own area and starts hidden until showSearchBar reveals it.
        searchContainer.setOnClickListener(new NoOpClickListener(this));
        searchContainer.setVisibility(View.GONE);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        // The 11 dp top margin is converted to pixels for the current screen density, as are the
        // other dp values below.
        params.topMargin = AppUtil.dpToPx(11.0F);

        // 非内部容器
        LinearLayout inputView = new LinearLayout(getContext());
        inputView.setBackgroundResource(R.drawable.bg_shop_search);
        inputView.setOrientation(LinearLayout.HORIZONTAL);
        inputView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputParams.rightMargin = inputParams.leftMargin = AppUtil.dpToPx(10.0F);

        searchContainer.addView(inputView, inputParams);

        this.addView(searchContainer, params);

        // 内部容器
        TextView inputText = new TextView(getContext());
        inputText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_search, 0, 0, 0);
        inputText.setCompoundDrawablePadding(AppUtil.dpToPx(5.0F));
        inputText.setGravity(Gravity.CENTER_VERTICAL);
        inputText.setSingleLine(true);

        inputText.setHintTextColor(getResources().getColor(R.color.uniform_light_gray_new));

        inputText.setHint(R.string.hite_search);
        // The GT-I9200 model gets a different hint string, which replaces the default set just
        // above.
        if ("GT-I9200".equalsIgnoreCase(Build.MODEL)) {
            inputText.setHint(R.string.hite_search_specify);
        }

        inputText.setTextSize(17);
        inputText.setOnClickListener(new SearchBoxClickListener(this));

        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        inputView.addView(inputText, editTextParams);

        this.searchView = inputText;
    }

    public void showSearchBar() {
        if (searchContainer != null) {
            searchContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Soft references let cached drawables be reclaimed under memory pressure; the call is ignored
     * after teardown.
     */
    public void setImageCache(SparseArray<SoftReference<Drawable>> imageCache) {
        if (drawablePullover != null) {
            drawablePullover.setImageCache(imageCache);
        }
    }

    public void setOnStyleClickListener(SuperStyleView.StyleClickListener styleClickListener) {
        if (styleLayout != null) {
            styleLayout.setOnStyleClickListener(styleClickListener);
        }
    }

    public void setOnBookStoreListener(OnBookStoreListener listener) {
        bookStoreListener = listener;
    }

    public void loadAction(int actionId) {
        // Replaces any previous style, and onLayout runs only when createStyle returns one.
        this.actionHandler = BookStoreStyles.createStyle(actionId);
        if (actionHandler != null) {
            actionHandler.onLayout(BookStoreLayout.this);
        }
    }

    public void loadUrl(String url) {
        if (actionHandler != null) {
            // The match ignores case and needs the trailing ampersand. E.g. a url holding
            // ActionId=5003&page=2 is replaced whole by NetWriter's url for 5003, while one ending
            // in actionid=5003 is passed on unchanged. A null url is passed on as null.
            if (url != null && url.toLowerCase().contains("actionid=5003&"))
                url = new NetWriter().url(5003);
            actionHandler.onStyleText(styleLayout, url);
        }
    }

    /**
     * Snapshots the list state right after the footer is added, so restoreHistory returns to this
     * point.
     */
    @Override
    public void addFooterView() {
        if (styleLayout != null) {
            styleLayout.addFooterView();

            // 捕获历史状态
            historyState = styleLayout.captureState();
        }
    }

    @Override
    public void addErrorView() {
        if (styleLayout != null) {
            styleLayout.addErrorView();
        }
    }

    public void restoreHistory() {
        if (historyState != null && styleLayout != null) {
            styleLayout.setHistoryState(historyState);
        }
    }

    public void setLoadingState(boolean animateDrawable, boolean animateBg) {
        if (styleLayout != null) {
            styleLayout.refresh(animateDrawable, animateBg);
        }
    }

    /**
     * Reloads with both animation flags off, and only while no loading view is showing, so a load
     * already running isn't restarted.
     */
    public void refreshIfIdle() {
        if (styleLayout != null && !styleLayout.isLoadingShown()) {
            // 空闲状态
            styleLayout.refresh(false, false);
        }
    }

    /**
     * The StyleLayout is notified and then dropped, the loader is destroyed, and the drawable
     * pullover's holder cache and resources are released before it is destroyed. After this, the
     * null-checked methods do nothing.
     */
    @Override
    public void onViewsInflated() {
        if (styleLayout != null) {
            styleLayout.onViewsInflated();

            styleLayout = null;
        }

        if (dataPullover != null) {
            dataPullover.destroy();
            dataPullover = null;
        }

        if (drawablePullover != null) {
            drawablePullover.releaseHolderCache();
            drawablePullover.releaseResource();
            drawablePullover.destroy();
            drawablePullover = null;
        }
    }

    public StyleLayout getStyleLayout() {
        return styleLayout;
    }

    /**
     * Single-callback listener, stored by setOnBookStoreListener.
     */
    public static interface OnBookStoreListener {
        public void onChanged();
    }
}
