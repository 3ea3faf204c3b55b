/*
 * ListView that draws the current section's header pinned over its top edge. It is its own scroll
 * listener and forwards events to an outer one. On each scroll it finds the section of the first
 * visible row, reuses or builds that header, lays it out by hand, and works out how far the next
 * header pushes it up. dispatchDraw paints it over the rows. The nested click listeners turn raw
 * positions into section and row.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：当前分组的标题固定在顶部，被下一分组的标题顶上去
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /** 分组适配器：每组一个标题位置，后接各行 */
    public interface PinnedSectionAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        int getHeaderViewType(int section);

        int getCount();
    }

    public interface OnPinnedItemClickListener extends AdapterView.OnItemClickListener {
    }

    public interface OnPinnedItemLongClickListener extends AdapterView.OnItemLongClickListener {
    }

    /**
     * Unwraps the HeaderViewListAdapter that ListView adds when it has header or footer views. It
     * returns null for any other adapter type, and the click listeners then ignore the event.
     */
    private static ExpandableAdapter sectionAdapter(AdapterView<?> adapterView) {
        ListAdapter adapter = (ListAdapter) adapterView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof ExpandableAdapter ? (ExpandableAdapter) adapter : null;
    }

    /** 点击分为点标题与点某组中的一行 */
    public static abstract class OnItemClickListener implements OnPinnedItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
            ExpandableAdapter adapter = sectionAdapter(adapterView);
            // Raw positions include ListView header views; subtracting them gives the adapter
            // position, so raw 3 with 1 header view is position 2.
            int position = rawPosition - ((ListView) adapterView).getHeaderViewsCount();
            if (adapter == null || position < 0 || position >= adapter.getCount()) {
                return;
            }
            int section = adapter.getSectionForPosition(position);
            int row = adapter.getRowInSection(position);
            // A row of -1 from getRowInSection marks the section's own header item.
            if (row == -1) {
                onSectionClick(adapterView, view, section, id);
            } else {
                onItemClick(adapterView, view, section, row, id);
            }
        }

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }

    public static abstract class OnItemLongClickListener implements OnPinnedItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
            ExpandableAdapter adapter = sectionAdapter(adapterView);
            int position = rawPosition - ((ListView) adapterView).getHeaderViewsCount();
            if (adapter == null || position < 0 || position >= adapter.getCount()) {
                // Returns false, leaving the long press unconsumed, when the adapter is missing or
                // the position is out of range.
                return false;
            }
            int section = adapter.getSectionForPosition(position);
            int row = adapter.getRowInSection(position);
            return row == -1 ? onSectionLongClick(adapterView, view, section, id)
                    : onItemLongClick(adapterView, view, section, row, id);
        }

        public abstract boolean onItemLongClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        public abstract boolean onSectionLongClick(AdapterView<?> adapterView, View view, int section, long id);
    }

    private PinnedSectionAdapter adapter;
    private OnScrollListener externalScrollListener;
    private View currentHeader;
    /**
     * -1 makes the first header be built fresh rather than reused.
     */
    private int currentHeaderViewType = -1;
    private int currentSection = -1;
    /**
     * Zero or negative pixels; the pinned header is drawn shifted up by this amount.
     */
    private float headerOffset;
    /**
     * Width mode from the last measure, reused when measuring the pinned header.
     */
    private int widthMode;

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls super directly because the override below only stores an outer listener; this
        // keeps the view as its own listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Adapters without PinnedSectionAdapter get no pinned header; the cached header and
        // section are reset so no stale header is drawn.
        this.adapter = adapter instanceof PinnedSectionAdapter ? (PinnedSectionAdapter) adapter : null;
        currentHeader = null;
        currentSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        externalScrollListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Converts to an adapter position; while ListView header views are still on screen it is
        // negative, and no header is pinned.
        firstVisibleItem -= getHeaderViewsCount();
        if (adapter == null || adapter.getCount() == 0 || firstVisibleItem < 0) {
            currentHeader = null;
            headerOffset = 0;
            return;
        }
        int section = adapter.getSectionForPosition(firstVisibleItem);
        int viewType = adapter.getHeaderViewType(section);
        // The old header is offered for reuse only when the new section's header has the same view
        // type.
        currentHeader = adapter.getSectionHeaderView(section,
                currentHeaderViewType != viewType ? null : currentHeader, this);
        currentHeaderViewType = viewType;
        currentSection = section;
        ensurePinnedHeaderLayout(currentHeader);
        headerOffset = 0;
        // 下一组的标题把当前标题往上顶
        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
            // Only the first section header below the top row matters, and the loop stops there.
            // Example: with a 40 px header and the next header's top at 25, the offset is -15.
            if (i > firstVisibleItem && adapter.isSectionHeader(i)) {
                // No ListView header view is on screen here, so i minus firstVisibleItem is the
                // child index of that row.
                View next = getChildAt(i - firstVisibleItem);
                if (next != null && currentHeader != null && next.getTop() < currentHeader.getMeasuredHeight()) {
                    headerOffset = next.getTop() - currentHeader.getMeasuredHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void ensurePinnedHeaderLayout(View header) {
        // Only headers with a pending layout request are measured, so a reused header is not
        // measured again on every scroll.
        if (header != null && header.isLayoutRequested()) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), widthMode);
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            // A fixed positive layout height is measured exactly; anything else lets the header
            // take its own height.
            int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            header.measure(widthSpec, heightSpec);
            // Laid out at the origin because dispatchDraw places it by translating the canvas.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthMode = MeasureSpec.getMode(widthMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first, so the header paints over them.
        super.dispatchDraw(canvas);
        if (adapter == null || currentHeader == null || currentSection < 0) {
            return;
        }
        int saveCount = canvas.save();
        canvas.translate(0, headerOffset);
        // Clips to the header's own height in the shifted coordinates, so nothing it draws spills
        // onto the rows below.
        canvas.clipRect(0, 0, getWidth(), currentHeader.getMeasuredHeight());
        currentHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
