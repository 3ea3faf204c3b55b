/*
 * Builds a vertical filter panel: a header row with a red marker and a title label, a FlowLayout
 * that holds the filter items, and a divider strip. setSearchFilter fills the panel by setting the
 * label text and asking SearchFilterSelectors for a selector that matches the filter's select
 * model. That selector then creates one view per filter entry in the flow. Only one selector is
 * kept at a time, and it is reset and dropped whenever a new filter is set or the view leaves its
 * window.
 */
package com.tormelin.zone.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.zone.adapter.creator.widget.FlowLayout;
import com.tormelin.netprotocol.NdSearchFilterData;
import com.tormelin.util.AppUtil;

/**
 * A vertical LinearLayout whose child views are created in code rather than inflated, so the
 * fields below are set only once the constructor has run.
 */
public class SearchFilterLayout extends LinearLayout {
    private TextView topIcon;
    private TextView topLabel;
    private LinearLayout topBar;
    private FlowLayout contentFlow;
    /**
     * Holds the selector for the filter currently shown, or null when there is none. It owns the
     * click handling of the item views inside contentFlow.
     */
    private SearchFilterSelectors.FilterSelector filterSelector;

    /**
     * The listener returns true for every event, so touches that reach the layout itself are
     * consumed instead of falling through to what lies behind it.
     */
    private View.OnTouchListener touchListener = new SearchFilterTouchListener(SearchFilterLayout.this);

    public SearchFilterLayout(Context context) {
        // Passing null attributes lets both constructors share the same setup path.
        this(context, null);
    }

    public SearchFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical orientation stacks the children in the order initViews adds them: header first,
        // then the flow, then the divider.
        super.setOrientation(LinearLayout.VERTICAL);
        super.setOnTouchListener(touchListener);
        initState();
        // The order of calls here fixes the order of the children, so reordering these three calls
        // rearranges the panel.
        initViews();
    }

    private void initState() {
    }

    private void initViews() {
        initTopBar();
        initContent();
        initDivider();
    }

    private void initTopBar() {
        topBar = new LinearLayout(getContext());
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        int lrPadding = AppUtil.getDimensionPx(R.dimen.search_filter_top_padding_lr);
        topBar.setPadding(lrPadding, 0, lrPadding, 0);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
      // All sizes here come from dimension resources converted to pixels, which is why the params
      // are set field by field after construction.
      barParams.topMargin = AppUtil.getDimensionPx(R.dimen.search_filter_top_margin_top);
        addView(topBar, barParams);

        topIcon = new TextView(getContext());
        // With a text size of zero the TextView draws no text, so only its red background shows,
        // sized by the fixed width and height set below.
        topIcon.setTextSize(0.0f);
        topIcon.setBackgroundColor(getResources().getColor(R.color.uniform_red));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.width = AppUtil.getDimensionPx(R.dimen.search_filter_top_icon_width);
        iconParams.height = AppUtil.getDimensionPx(R.dimen.search_filter_top_icon_height);
        topBar.addView(topIcon, iconParams);

        topLabel = new TextView(getContext());
        topLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // COMPLEX_UNIT_PX is needed because getDimensionPx already returns pixels. Without it the
        // value would be read as sp and scaled a second time.
        topLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtil.getDimensionPx(R.dimen.search_filter_top_label_textsize));
        topLabel.setTextColor(getResources().getColor(R.color.uniform_black));
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.leftMargin = AppUtil.getDimensionPx(R.dimen.search_filter_top_label_margin_left);
        topBar.addView(topLabel, labelParams);
    }

    private void initContent() {
        contentFlow = new FlowLayout(getContext());
        int lrPadding = AppUtil.getDimensionPx(R.dimen.search_filter_content_padding_lr);
        contentFlow.setPadding(lrPadding, 0, lrPadding, 0);
        LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        flowParams.topMargin = AppUtil.getDimensionPx(R.dimen.search_filter_content_margin_top);
        addView(contentFlow, flowParams);
    }

    private void initDivider() {
        LinearLayout divider = new LinearLayout(getContext());
        // The strip has no children, so its visible height comes from the drawable set as its
        // background.
        divider.setBackgroundResource(R.drawable.line_rank_style_repeat);
        divider.setOrientation(LinearLayout.VERTICAL);
        // Using the header's horizontal padding as the side margins lines the divider up with the
        // marker and label above it.
        int lrPadding = AppUtil.getDimensionPx(R.dimen.search_filter_top_padding_lr);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dividerParams.topMargin = AppUtil.getDimensionPx(R.dimen.search_filter_divider_margin_lr);
        dividerParams.leftMargin = lrPadding;
        dividerParams.rightMargin = lrPadding;
        addView(divider, dividerParams);
    }

    /**
     * Replaces whatever filter is shown. Calling it again with a new filter rebinds the items from
     * scratch.
     */
    public void setSearchFilter(NdSearchFilterData.SearchFilter searchFilter) {
        // The old selector is reset before any checks, so even a null filter detaches it from the
        // current items.
        if (filterSelector != null) {
            filterSelector.reset();
            filterSelector = null;
        }
        // If the views are not built yet or there is no filter, the call returns here with the
        // label and the flow left untouched.
        if (searchFilter == null || topLabel == null || contentFlow == null) {
            return;
        }

        topLabel.setText(searchFilter.title);

        // createSelector returns null for select models other than RADIO and MULTI. In that case
        // no items are bound and the flow keeps its earlier children.
        filterSelector = SearchFilterSelectors.createSelector(searchFilter.selectModel);
        if (filterSelector != null) {
            filterSelector.bindItems(contentFlow, searchFilter.displayModel, searchFilter.searchFilterInfos);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the selector on detach drops its hold on the item views; a later
        // setSearchFilter creates a fresh one.
        if (filterSelector != null) {
            filterSelector.reset();
            filterSelector = null;
        }
    }
}
