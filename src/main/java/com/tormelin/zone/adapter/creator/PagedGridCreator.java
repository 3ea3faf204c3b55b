/*
 * Shows a list row holding a horizontal pager of avatar grids. getView builds one PagerLayout and
 * one GridPagerAdapter per recycled view. When the holder gets a new item, bindHolder hands the
 * item's Style10 children to the adapter, with a column count taken from the form's rowCol and one
 * or two rows, and then sets the pager height through applyHeight. The adapter splits the children
 * into pages of rows × columns, each shown by a reused grid whose HeroItemAdapter draws the
 * avatar, account, stat text and level image, and HeroItemClickListener handles avatar taps.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.PagerLayout;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style10;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.ListAdapter2;
import com.tormelin.zone.style.view.ExpandableHeightGridView;
import com.tormelin.zone.style.view.StyleAvatarView;
import com.tormelin.zone.style.view.StyleHeroView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全球英雄榜
 */
public class PagedGridCreator extends AbstractItemCreator<FormChildItem> {
    private final static boolean DEBUG2 = false;
    public final static String TAG = PagedGridCreator.class.getName();
    /**
     * The item most recently bound by any holder of this creator, read only within bindHolder.
     */
    private FormChildItem currentItem;

    public class PagedGridHolder implements ItemHolder {
        private PagerLayout pager;
        public GridPagerAdapter pagerAdapter;
        /**
         * Item this holder was last filled with. It is compared by identity, so the same object
         * coming back skips all work.
         */
        private FormChildItem boundItem;
    }

    protected void bindHolder(PagedGridHolder arg0, FormChildItem arg1, IDrawablePullover arg2, Context context) {
        if(arg0.boundItem != arg1) {
            // 当不是一个收据源时，重新加数据
            currentItem = arg1;
            arg0.boundItem = arg1;
            ArrayList<PortalItem_Style10> items = (ArrayList<PortalItem_Style10>) currentItem.children;
            arg0.pager.setOnClickListener(null);
            int maxItems = currentItem.form.rowCol;
            // Example: rowCol 4 with 6 children gives 2 rows and pages of 8; with 3 children it
            // gives 1 row of 4.
            int rows = items.size() > maxItems ? 2 : 1;
            arg0.pagerAdapter.setItems(rows, maxItems, items);

            // 设置高度
            AbsListView.LayoutParams p = (AbsListView.LayoutParams)arg0.pager.getLayoutParams();
            if (p == null) {
                p = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT
                );
            }
            applyHeight(p, context, maxItems, rows);
            arg0.pager.setLayoutParams(p);
        }
    }

    /**
     * One listener instance is shared by every pager this creator builds.
     */
    private PagerLayout.PagerChangedListener pagerListener = new PagerChangeListener(this);

    @Override
    public View getView(Context context, IDrawablePullover drawablePullover, FormChildItem item, View convertView, ViewGroup parent) {
        PagedGridHolder h;
        if (convertView == null || !(convertView.getTag() instanceof ItemHolder)) {
            // Init holder
            PagerLayout pl = new PagerLayout(context);
            convertView = pl;
            pl.setOnPagerChangedListener(pagerListener);

            // The adapter keeps the pullover from the first bind for as long as the holder lives.
            GridPagerAdapter pagerAdapter = new GridPagerAdapter(context, drawablePullover);
            pl.setAdapter(pagerAdapter);

            h = new PagedGridHolder();
            h.pager = pl;
            h.pagerAdapter = pagerAdapter;

            convertView.setTag(h);
        }

        bindHolder( (PagedGridHolder) convertView.getTag()
                                     , item
                                     , drawablePullover
                                     , context);

        return convertView;
    }

    class GridPagerAdapter extends PagerAdapter {
        /**
         * The adapter's own copy of the children, so the blank cell appended below never lands in
         * the item's list.
         */
        private ArrayList<PortalItem_Style10> items = new ArrayList<PortalItem_Style10>();
        private Context context;
        /**
         * Count of real children, taken before the blank cell is added; getCount pages by this
         * number.
         */
        private int itemCount;
        private List<ExpandableHeightGridView> recycledGrids = new ArrayList<ExpandableHeightGridView>(2);
        private int rows;
        private int columns;
        private IDrawablePullover pullover;

        public GridPagerAdapter(Context context, IDrawablePullover pullover) {
            this.context = context;
            this.pullover = pullover;
        }

        public void setItems(int rows, int columns, ArrayList<PortalItem_Style10> items) {
            this.rows = rows;
            this.columns = columns;
            this.items.clear();
            this.items.addAll(items);

            itemCount = this.items.size();

            int max = rows * columns;
            if (itemCount < max) {
                // Only one blank item is added, however many slots are empty. So 3 children in a
                // one-row page of 4 become 4 cells, and 6 children in a two-row page of 8 become 7
                // cells, the last one showing the waiting text.
                this.items.add(ProtocolData.getInstance().new PortalItem_Style10());
            }

            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            // Example: 10 children at 2 rows of 4 give 10 / 8 = 1 with a remainder, so 2 pages; 8
            // children give exactly 1 page, and 0 give none.
            if (itemCount == 0)
                return 0;
            else if (itemCount % (rows * columns) == 0) {
                return itemCount / (rows * columns);
            } else {
                return itemCount / (rows * columns) + 1;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager destroy and recreate every page on
            // notifyDataSetChanged, so new items always show.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed grids go to the recycle list with their holder tag, so instantiateItem can
            // reuse both the grid and its adapter.
            if (object != null && object instanceof ExpandableHeightGridView) {
                container.removeView((View) object);
                recycledGrids.add((ExpandableHeightGridView) object);
            }

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridHolder gh;
            if (recycledGrids.size() > 0) {
                // The last recycled grid is taken, and the tag set when it was built gives back
                // its adapter.
                gh = (GridHolder) recycledGrids.remove(recycledGrids.size() - 1).getTag();
            } else {
                ExpandableHeightGridView grid = new ExpandableHeightGridView(context);
                grid.setPadding(0, gridPadding(context), 0, 0);
                HeroItemAdapter itemAdapter = new HeroItemAdapter(context);
                grid.setAdapter(itemAdapter);

                gh = new GridHolder();
                gh.grid = grid;
                gh.adapter = itemAdapter;
                grid.setTag(gh);
            }
            container.addView(gh.grid);

            // Page p covers items from p × rows × columns up to the next page start or the end of
            // the list. With 10 items and pages of 8, page 1 shows items 8 and 9.
            gh.adapter.setItems(items.subList(columns * rows * position, Math.min(columns * rows * (position + 1), items.size())));
            gh.grid.setNumColumns(columns);

            return gh.grid;
        }


        private class GridHolder {
            private ExpandableHeightGridView grid;
            private HeroItemAdapter adapter;
        }

        class HeroItemAdapter extends ListAdapter2<PortalItem_Style10> {

            public HeroItemAdapter(Context context) {
                super(context);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                HeroItemViewHolder holder;
                if (convertView == null) {
                    // Each cell inflates the layout once and keeps its views in a holder, with a
                    // fixed 85dp height from itemHeight.
                    convertView = LayoutInflater.from(context).inflate(R.layout.style_hero_view, null);
                    holder = new HeroItemViewHolder();
                    holder.bindViews(convertView);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(
                                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    itemHeight(context)));
                    convertView.setTag(holder);
                } else {
                    holder = (HeroItemViewHolder) convertView.getTag();
                }

                PortalItem_Style10 item = getItem(position);

                holder.accountView.setText(R.string.waiting_for_you);
                // The colour is fixed at NONE, so the hint is always hidden and blank.
                StyleHeroView.HeroColor color = StyleHeroView.HeroColor.NONE;
                int bacRes = StyleHeroView.HeroColor.getBackgroundRes(color);
                holder.hintView.setBackgroundResource(bacRes);
                holder.hintView.setTextColor(context.getResources().getColor(StyleHeroView.HeroColor.getTextColorRes(color)));
                holder.hintView.setVisibility(color != StyleHeroView.HeroColor.NONE ? View.VISIBLE : View.INVISIBLE);
                holder.hintView.setText("");

                // avatar
                final boolean finalCanOpen = !TextUtils.isEmpty(item.userAccount);
                holder.avatarView.setDrawablePullover(pullover);
                holder.avatarView.setAvatarUrl(item.img);
                holder.avatarView.setOnClickListener(clickListener);
                // The item is stored as the avatar's tag for HeroItemClickListener to read.
                holder.avatarView.setTag(item);
                holder.avatarView.setClickable(finalCanOpen);

                //account
                holder.accountView.setText(finalCanOpen ? item.userAccount : context.getString(R.string.waiting_for_you));

                // hello
                holder.helloView.setVisibility(View.GONE);

                // statInfo
                if (!TextUtils.isEmpty(item.statInfo)) {
                    // The stat text is turned into link spans with its numbers highlighted, and
                    // LinkMovementMethod makes the links tappable. If that call throws an Error,
                    // it is printed and the text stays set.
                    SpannableStringBuilder linkText
                        = ViewHelper.buildLinkText(context, item.statInfo);
                    SpannableString statText = ViewHelper.highlightNumbers(context, linkText);
                    holder.statView.setText(statText);
                    try {
                        holder.statView.setMovementMethod(LinkMovementMethod.getInstance());
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }else {
                    // Clearing the text keeps a recycled cell from showing the stat text of its
                    // previous item.
                    holder.statView.setText("");
                }

                // level
                holder.levelView.setVisibility(TextUtils.isEmpty(item.heroLevelImg) ? View.GONE : View.VISIBLE);
                pullover.pullForImageView(item.heroLevelImg, holder.levelView);

                return convertView;
            }

            private class HeroItemViewHolder {
                private TextView hintView;
                private StyleAvatarView avatarView;
                private TextView accountView;
                private TextView helloView;
                private TextView statView;
                private ImageView levelView;

                public void bindViews(View rootView) {
                    hintView = (TextView) rootView.findViewById(R.id.hint);
                    avatarView = (StyleAvatarView) rootView.findViewById(R.id.avatar);
                    accountView = (TextView) rootView.findViewById(R.id.userAccount);
                    helloView = (TextView) rootView.findViewById(R.id.formatHello);
                    statView = (TextView) rootView.findViewById(R.id.statInfo);
                    levelView = (ImageView) rootView.findViewById(R.id.level);
                }
            }

            /**
             * One static token for all item adapters, which HeroItemClickListener passes to
             * AppUtil.hasDelegateFlags.
             */
            protected final static int clickToken = 21234356;
            /**
             * One listener per item adapter serves all of its cells.
             */
            private View.OnClickListener clickListener = new HeroItemClickListener(this);
        }

    }

    /**
     * Example at density 2: an item is 170px and the row gap 50px, so two rows give 170 × 2 + 50 =
     * 390px. One row gives 170px plus the 30px grid padding, 200px in all.
     */
    public void applyHeight(ViewGroup.LayoutParams params, Context context, int maxItems, int rows) {
        int rowGap = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics()) + 0.5);
        int h = itemHeight(context) * rows + rowGap * (rows - 1);
        if (rows == 1) {
            h += gridPadding(context);
        }
        params.height = h;
    }

    /**
     * The same value is the top padding of each grid page, so the one-row height leaves room for
     * that padding.
     */
    private int gridPadding(Context context) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics()) + 0.5);
    }

    private int itemHeight(Context context) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, context.getResources().getDisplayMetrics()) + 0.5);
    }
}
