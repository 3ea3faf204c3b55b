/*
 * Builds a list row holding a horizontally paged strip of large book covers. getView reuses or
 * creates a PagerLayout with a CoverPagerAdapter, keeps both in a CoverHolder tag, sets the row
 * height from the child count, then bindData pushes the item's children into the adapter. bindData
 * only does this when the item object differs from the last one bound. The adapter splits the
 * children into pages of perRow covers, builds each page as a LinearLayout of five cover slots
 * with dividers, and reuses pages the pager has removed. The creator's data field is shared by
 * every row view: it is cleared when a new row view is built and is read by every cover's click
 * binding.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import changdu.android.support.v4.view.LoopPagerAdapter;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.PagerLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.style.view.StyleBookCoverView;

import java.util.ArrayList;
import java.util.List;

public class BookCoverPagerCreator extends AbstractItemCreator<FormChildItem> {
    public static final String TAG = BookCoverPagerCreator.class.getName();
    /**
     * Last item pushed through bindData, compared by reference to skip rebinding, and passed by
     * CoverRow to the click binding of each cover.
     */
    private FormChildItem data;
    /**
     * Extra height in dp added under the cover image; updatePagerHeight only resizes when the
     * requested value differs from this one, so it also records the last value applied.
     */
    private int coverHeightDp = 78;

    @Override
    public View getView(
            final Context context,
            final IDrawablePullover drawablePullover,
            FormChildItem item,
            View convertView,
            ViewGroup parent) {
        CoverHolder holder;
        // A view built by this creator carries a CoverHolder as its tag, so it can be reused
        // without building a new pager.
        if (convertView != null && convertView.getTag() instanceof ItemHolder) {
            holder = (CoverHolder) convertView.getTag();
        } else {
            final PagerLayout pagerLayout = new PagerLayout(context);
            convertView = pagerLayout;

            AbsListView.LayoutParams layoutParams = createLayoutParams(context);
            pagerLayout.setLayoutParams(layoutParams);
            pagerLayout.setDampingSupport(true);

            pagerLayout.setOnPagerChangedListener(new PagerChangeListener2(this));

            pagerLayout.setFloatBottomMargin(AppUtil.dpToPxDensity(17));

            holder = new CoverHolder();
            final CoverPagerAdapter adapter = new CoverPagerAdapter(context, drawablePullover);
            pagerLayout.setAdapter(adapter);
            holder.pager = pagerLayout;
            holder.adapter = adapter;

            // Clearing data forces bindData to fill the new, empty adapter even if the same item
            // was last bound to another row view.
            data = null;
            convertView.setTag(holder);
        }

        // Three or fewer children use 43 dp of extra height and more use 78 dp; for example, 5
        // children give 78.
        if (item.children.size() <= 3) {
            updatePagerHeight(context, holder, 43);
        } else {
            updatePagerHeight(context, holder, 78);
        }
        bindData(holder, item, drawablePullover, context);
        return convertView;
    }

    /**
     * The comparison is against the creator-wide coverHeightDp, so a view is resized only when the
     * requested value differs from the last one applied by any call.
     */
    private void updatePagerHeight(Context context, CoverHolder holder, int dpValue) {
        ViewGroup.LayoutParams lp = holder.pager.getLayoutParams();
        if (coverHeightDp != dpValue) {
            coverHeightDp = dpValue;
            lp.height = computeCoverHeight(context);
            holder.pager.setLayoutParams(lp);
        }
    }

    /**
     * Height is the intrinsic height of the large cover drawable, plus 15 sp, plus coverHeightDp
     * in dp, each rounded with +0.5; at density 2 and font scale 1, a 200 px cover with 78 dp
     * gives 200 + 30 + 156 = 386 px.
     */
    private int computeCoverHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int res = context.getResources().getDrawable(BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.LARGE)).getIntrinsicHeight()
                + (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm) + 0.5);
        res += (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, coverHeightDp, dm) + 0.5);
        return res;
    }

    /**
     * The row fills the parent's width; its height comes from the current coverHeightDp, which is
     * 78 before any call to updatePagerHeight.
     */
    public AbsListView.LayoutParams createLayoutParams(Context context) {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = computeCoverHeight(context);
        return layoutParams;
    }

    protected void bindData(
            final CoverHolder holder,
            final FormChildItem data,
            final IDrawablePullover pulDrawablePullover,
            Context context) {
        // Reference comparison: the same item object bound again leaves the adapter and pages
        // untouched.
        if (this.data != data) {// 新数据，刷新数据
            this.data = data;
            ArrayList<ProtocolData.PortalItem_BaseStyle> dataList = (ArrayList<ProtocolData.PortalItem_BaseStyle>) this.data.children;
            // The size of the children list goes in as the item count and the item's count field
            // as the per-page value; setData replaces a non-positive per-page value with 4 or 5.
            holder.adapter.setData(dataList.size(), this.data.count, dataList);
            holder.pager.refreshIndicator();
            holder.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Tag object tying a row view to its pager and that pager's adapter.
     */
    public class CoverHolder implements ItemHolder {
        public PagerLayout pager;
        public CoverPagerAdapter adapter;
    }

    /**
     * Pager adapter whose page count is the number of items divided by perRow, rounded up;
     * getRealCount reports that same number.
     */
    private class CoverPagerAdapter extends LoopPagerAdapter {
        private static final int LARGE_SCREEN_COLUMNS = 5;
        /**
         * Number of items to spread over pages; while it is 0, getCount returns 0 and no page is
         * built.
         */
        private long count = 0;
        /**
         * Covers shown per page; bindPage uses it both to index items and to decide which of the
         * five slots are gone.
         */
        private int perRow = 4;

        private ArrayList<ProtocolData.PortalItem_BaseStyle> items;
        private Context context;
        private IDrawablePullover pullover;
        /**
         * Pool of page views handed back by destroyItem; instantiateItem takes the most recently
         * added one first.
         */
        private List<View> recycled = new ArrayList(2);

        public CoverPagerAdapter(Context context, IDrawablePullover pullover) {
            super();
            this.context = context;
            this.pullover = pullover;

        }

        public CoverPagerAdapter(Context context, long count, int perRow, ArrayList<ProtocolData.PortalItem_BaseStyle> items, IDrawablePullover pullover) {
            super();
            this.context = context;
            this.pullover = pullover;
            // A non-positive count falls back to the list's size, or to 0 when the list is null.
            this.count = count <= 0 ? (items != null ? items.size() : 0) : count;
            // A positive per-page value is kept; otherwise it defaults to 5 on a large screen and
            // 4 elsewhere.
            if (isLargeScreen()) {
                this.perRow = perRow <= 0 ? LARGE_SCREEN_COLUMNS : perRow;
            } else {
                this.perRow = perRow <= 0 ? 4 : perRow;
            }
            this.items = items;
        }

        public void setData(int dataCount, int perRow, ArrayList<ProtocolData.PortalItem_BaseStyle> items) {
            this.count = dataCount <= 0 ? (items != null ? items.size() : 0) : dataCount;
            if (isLargeScreen()) {
                this.perRow = perRow <= 0 ? LARGE_SCREEN_COLUMNS : perRow;
            } else {
                this.perRow = perRow <= 0 ? 4 : perRow;
            }
            this.items = items;
        }

        @Override
        public int getCount() {
            // Ceiling division: 9 items with perRow 4 give 9 / 4 = 2 with remainder 1, so 3 pages.
            return (int) ((count % perRow == 0) ? (count / perRow) : (count / perRow + 1));
        }

        @Override
        public boolean isViewFromObject(View view, Object arg1) {
            return view == arg1;
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page after a data change instead of
            // reusing stale ones.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            // Pages removed from the pager are kept for reuse rather than dropped.
            if (object != null && object instanceof View) {
                View convertView = (View) object;
                view.removeView(convertView);
                recycled.add(convertView);
            }
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View convertView = null;
            // Reuses a pooled page when there is one; otherwise a new page is built.
            if (recycled.size() > 0) {
                convertView = recycled.remove(recycled.size() - 1);
            }
            if (convertView == null) {
                convertView = createRow();
            }
            // The page is attached first and then bound, so a reused page shows the data for its
            // new position.
            view.addView(convertView);
            ((CoverRow) convertView.getTag()).bindPage(position, perRow, items);
            convertView.requestLayout();
            return convertView;
        }


        /**
         * Builds one page: a horizontal LinearLayout with 13 dp side padding and 11 dp top
         * padding, holding five cover slots with a divider view between each pair. The dividers
         * are 0×0 with weight 1, so spare width is shared out between the covers.
         */
        private View createRow() {
            CoverRow holder = new CoverRow();
            LinearLayout linearLayout = new LinearLayout(context);
            int padding = AppUtil.dpToPxDensity(13);
            linearLayout.setPadding(padding, AppUtil.dpToPxDensity(11), padding, AppUtil.dpToPxDensity(0));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.TOP);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams = new LinearLayout.LayoutParams(0, 0);
            layoutParams.weight = 1;
            holder.covers = new StyleBookCoverView[LARGE_SCREEN_COLUMNS];
            holder.dividers = new View[LARGE_SCREEN_COLUMNS - 1];
            for (int i = 0; i < LARGE_SCREEN_COLUMNS; i++) {
                StyleBookCoverView cover = new StyleBookCoverView(context);
                linearLayout.addView(cover);

                cover.setCoverStyle((BookCoverLayout.CoverStyle.LARGE));
                cover.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.LARGE));
                holder.covers[i] = cover;
                // Each slot gets its own id, offset from pagerIcon0 by the slot index.
                holder.covers[i].setId(R.id.pagerIcon0 + i);
                if (i < LARGE_SCREEN_COLUMNS - 1) {
                    View divider = new View(context);
                    linearLayout.addView(divider, layoutParams);
                    holder.dividers[i] = divider;
                }
            }
            linearLayout.setTag(holder);
            return linearLayout;
        }

        private class CoverRow {
            StyleBookCoverView[] covers;
            View[] dividers;

            /**
             * Slot i shows item position * perRow + i. Slots at or beyond perRow are GONE; a slot
             * within perRow that has no item is INVISIBLE, so it keeps its space. For example,
             * with perRow 4 and 10 items, page 2 shows items 8 and 9, slots 2 and 3 are invisible
             * and slot 4 is gone.
             */
            void bindPage(int position, int perRow, ArrayList<ProtocolData.PortalItem_BaseStyle> items) {
                StyleBookCoverView cover;
                View divider;
                int length = items.size();
                for (int i = 0; i < LARGE_SCREEN_COLUMNS; i++) {
                    boolean enable = (i < perRow);
                    ProtocolData.PortalItem_Style2 style2 = null;
                    int index = position * perRow + i;
                    if (enable && index < length) {
                        // Every entry is cast to PortalItem_Style2.
                        style2 = (ProtocolData.PortalItem_Style2) items.get(index);
                    }
                    int visibility = enable ? (style2 != null ? View.VISIBLE : View.INVISIBLE) : View.GONE;

                    cover = covers[i];
                    cover.setVisibility(visibility);
                    // The divider before slot i takes the same visibility as that slot.
                    if (i > 0) {
                        divider = dividers[i - 1];
                        divider.setVisibility(visibility);
                    }
                    if (style2 != null) {
                        cover.setDrawablePullover(pullover);
                        cover.setImageUrl(style2.img);
                        cover.setMaskImageUrl(style2.maskImg);
                        cover.setBookName(style2.title);
                        // The click binding uses the outer creator's data field rather than a
                        // per-page copy.
                        StyleClickBinder.bindClick(cover, data, style2);
                    }
                }
            }
        }

        @Override
        public int getRealCount() {
            return getCount();
        }

        /**
         * A screen counts as large when its shorter side is at least 1200 px, except on one device
         * model matched by its model string.
         */
        public boolean isLargeScreen() {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int shortSide = Math.min(metrics.heightPixels, metrics.widthPixels);
            return shortSide >= 1200 && !Build.MODEL.equals("SM-N9109W");
        }
    }
}
