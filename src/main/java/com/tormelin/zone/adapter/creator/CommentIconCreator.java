/*
 * Builds a 40dp list row holding a small icon and a horizontally scrolling list of underlined
 * comment titles. Both come from the item's first child when it is a Style63. getView creates the
 * layout once and, on every bind, finds the icon and scroll view by fixed ids to refresh them.
 * CommentScrollView feeds the Style63 items to its recycled child views. CommentTextHolder caches
 * each child's title view and switches its marquee on and off.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.creator.widget.LinearScrollView;

public class CommentIconCreator extends AbstractItemCreator<FormChildItem>
{
    private FormChildItem portalItem;
    private int tabIndex;
    private IDrawablePullover imageLoader;
    private int cachedIndex;

    public CommentIconCreator()
    {
        imageLoader = DrawablePullerProvider.getInstance();
    }

    /**
     * Set on the views in createView and looked up in getView, so they must stay unique within the
     * row.
     */
    final int scrollViewId = 1194684;
    final int iconViewId = 1194685;

    @Override
    public View getView(Context context, IDrawablePullover drawablePuller, FormChildItem data, View convertView,
            ViewGroup parent)
    {
        if (null == convertView)
        {
            convertView = createView(context);
        }

        // The null checks cover a recycled view that lacks these ids; in that case the matching
        // part is simply not rebound.
        CommentScrollView scrollView = (CommentScrollView) convertView.findViewById(scrollViewId);
        if (null != scrollView)
        {
            scrollView.bindData(data);
        }

        ImageView iconView = (ImageView) convertView.findViewById(iconViewId);
        if (null != iconView)
        {
            // Only the first child is read; if it is not a Style63 the icon keeps whatever image
            // it showed before.
            Object item = data.children.get(0);
            if (item instanceof ProtocolData.PortalItem_Style63)
            {
                ProtocolData.PortalItem_Style63 style63 = (ProtocolData.PortalItem_Style63) item;
                // The book_comment_icon resource is passed along with the URL as the image's
                // default.
                imageLoader.pullForImageView(style63.iconUrl, R.drawable.book_comment_icon, iconView);
            }
        }

        return convertView;
    }

    private View createView(Context context)
    {
        LinearLayout dummyLayout = new LinearLayout(context);
        dummyLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row is fixed at 40dp tall and fills the list width; the scroll view below uses the
        // same height.
        dummyLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtil.dpToPxDensity(40)));
        // 图标左边距: 13dp
        {
            ImageView iconView = new ImageView(context);
            iconView.setId(iconViewId);
            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(AppUtil.dpToPxDensity(16),
                    AppUtil.dpToPxDensity(15));
            iconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            iconLayoutParams.leftMargin = AppUtil.dpToPxDensity(13);
            // The icon is 16 by 15 dp and centred vertically in the row.
            dummyLayout.addView(iconView, iconLayoutParams);
        }

        {
            CommentScrollView scrollView = new CommentScrollView(context);
            scrollView.setId(scrollViewId);
            LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtil.dpToPxDensity(40));
            // The 9dp margin puts a gap between the icon and the scrolling titles.
            scrollViewLayoutParams.leftMargin = AppUtil.dpToPxDensity(9);
            scrollView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtil.dpToPxDensity(40)));
            scrollView.setChildWidthRatio(1.f);
            scrollView.setAnimationParams(3, 0, 3);
            scrollView.setSpeedTimer(1);
            dummyLayout.addView(scrollView, scrollViewLayoutParams);
        }
        return dummyLayout;
    }

    /**
     * Recycles its item views through bindItem, keeping a CommentTextHolder in each view's tag.
     */
    static class CommentScrollView extends LinearScrollView<ProtocolData.PortalItem_Style63_Item>
    {
        private ProtocolData.PortalForm form;
        /**
         * Cleared by the first bindItem call and never set again, not even by bindData, so the
         * delayed callback is posted only once per scroll view.
         */
        boolean firstRun = true;

        public CommentScrollView(Context context)
        {
            super(context);
            setScrollListener(new CommentScrollListener(this));
        }

        @Override
        public void bindItem(ProtocolData.PortalItem_Style63_Item item, View convertView)
        {
            CommentTextHolder holder;
            // A recycled item view already holds its holder; a fresh view gets one built and
            // stored in its tag.
            if (convertView.getTag() instanceof CommentTextHolder)
            {
                holder = (CommentTextHolder) convertView.getTag();
            }
            else
            {
                holder = new CommentTextHolder();
                holder.bindView(convertView);
                convertView.setTag(holder);
            }
            applyItem(holder, item);
            if (firstRun)
            {
                // The callback is posted 50ms later so it runs after the first item view has been
                // laid out.
                convertView.postDelayed(new CallbackRunnable(this, holder), 50);
                firstRun = false;
            }
        }

        /**
         * Refresh scroll item view.
         */
        private void applyItem(CommentTextHolder holder, ProtocolData.PortalItem_Style63_Item item)
        {
            holder.setItem(item);
        }

        @Override
        public int getLayoutId()
        {
            return R.layout.book_store_style_63_scroll_layout;
        }

        /**
         * Keeps the item's form and passes the first child's Style63 items to the scroll view; if
         * the first child is not a Style63, the data already shown stays.
         */
        public void bindData(FormChildItem pData)
        {
            this.form = pData.form;
            Object itemStyle = pData.children.get(0);
            ProtocolData.PortalItem_Style63 data;
            if (itemStyle instanceof ProtocolData.PortalItem_Style63)
            {
                data = (ProtocolData.PortalItem_Style63) itemStyle;
                setData(data.items, 0);
            }
        }

        static class CommentTextHolder
        {
            TextView titleView;
            View itemView;
            /**
             * Each holder has its own listener, built with the holder, which is attached to the
             * whole item view in bindView.
             */
            private View.OnClickListener clickListener = new LinkClickListener(this);

            public void bindView(View convertView)
            {
                itemView = convertView;
                titleView = (TextView) convertView.findViewById(R.id.book_comment);
                // Underlines the comment title.
                titleView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                itemView.setOnClickListener(clickListener);
            }

            public void setItem(ProtocolData.PortalItem_Style63_Item item)
            {
                titleView.setText(item.title);
                titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                titleView.setSingleLine(true);
                // A marquee only scrolls while the TextView is single-line and selected, so every
                // one of these settings is applied on each bind.
                titleView.setSelected(true);
                titleView.setFocusable(true);
                titleView.setFocusableInTouchMode(true);
                titleView.postInvalidate();
                // The item's link is kept in the title's tag, replacing the link from any earlier
                // item bound to this view.
                titleView.setTag(item.link);
            }

            /**
             * Does nothing if the marquee is already on; otherwise it restores every setting that
             * setItem applies.
             */
            public void startMarquee()
            {
                if (titleView.getEllipsize() != TextUtils.TruncateAt.MARQUEE)
                {
                    titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    titleView.setSingleLine(true);
                    titleView.setSelected(true);
                    titleView.setFocusable(true);
                    titleView.setFocusableInTouchMode(true);
                    titleView.postInvalidate();
                }
            }

            /**
             * Clearing the ellipsize stops the scrolling; startMarquee turns it back on.
             */
            public void stopMarquee()
            {
                if (titleView.getEllipsize() != null)
                {
                    titleView.setEllipsize(null);
                }
            }
        }
    }
}
