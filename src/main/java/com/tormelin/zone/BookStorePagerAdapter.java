package com.tormelin.zone;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.common.view.PagerTabIndicator;
import com.tormelin.common.view.TabPagerAdapter;
import com.tormelin.zone.style.ZoneConfig;
import com.tormelin.zone.style.view.SuperStyleView;

/**
 * Each tab is repeated PAGE_SPAN times so the pager can scroll in a loop in both directions.
 */
public class BookStorePagerAdapter extends TabPagerAdapter {

    private static final int PAGE_SPAN = 100;// 每个标签循环的页数倍数

    private Context context = null;

    private PagerTabIndicator.TaggedTab[] tabs = null;

    private SuperStyleView.StyleClickListener styleClickListener = null;

    private BookStoreLayout.OnBookStoreListener pageListener = null;

    private ZoneConfig styleViewBuilder = null;

    /** 每个标签的页面，循环的各位置共用 */
    SparseArray<Object> pages = new SparseArray<Object>();

    /** 每个标签的页面此刻在翻页器中占的位置数 */
    private SparseIntArray pageUses = new SparseIntArray();

    private int selectedIndex = 0;

    public BookStorePagerAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setTabs(PagerTabIndicator.TaggedTab... tabs) {
        this.tabs = tabs;
    }

    /** The indicator shows one tab per tab, not per looped page. */
    @Override
    public int getTabCount() {
        return tabs != null ? tabs.length : 0;
    }

    public int getPageCount() {
        // For example, 3 tabs give 300 pages. With no tabs the count is 0.
        return getTabCount() * PAGE_SPAN;
    }

    public int getInitialPosition() {
        // Starting in the middle, at page 150 of 300, leaves room to scroll both ways.
        return getPageCount() / 2;
    }

    @Override
    public PagerTabIndicator.TaggedTab getTab(int position) {
        // This does no bounds check, so position has to be a tab index and not a pager position.
        return tabs != null ? tabs[position] : null;
    }

    public void setStyleViewBuilder(ZoneConfig builder) {
        this.styleViewBuilder = builder;
    }

    public boolean isPageView(View view, Object object) {
        return view == object;
    }

    @TargetApi(11)
    public Object instantiatePage(ViewGroup container, final int position) {
        Object object = null;
        // Every looped position maps back to one tab index, so copies of a tab share a single
        // cached page whenever no other position holds it.
        int displayIndex = getTabIndex(position);
        if (tabs != null && tabs.length > 0 && displayIndex >= 0 && displayIndex < tabs.length) {
            object = pages.get(displayIndex);
            if (object != null && pageUses.get(displayIndex) > 0) {
                // The cached page is held by another position, so this position gets its own page.
                return createPage(tabs[displayIndex]);
            }
            // A page is built once per tab and reused while it is free. A null page is not cached, so
            // creation is tried again on the next call.
            if (object == null) {
                object = createPage(tabs[displayIndex]);
                if (object != null) {// 判空，防止所有异常钻空子
                    pages.put(displayIndex, object);
                }
            }
            if (object != null) {
                pageUses.put(displayIndex, pageUses.get(displayIndex) + 1);
            }
        }

        return object;
    }

    /**
     * Pages stay cached per tab, so a cached page leaving the pager is only detached, once no
     * position of the pager still holds it; a page built for a second position is removed.
     */
    public void destroyPage(ViewGroup container, int position, Object object) {
        int index = getTabIndex(position);
        if (object != pages.get(index)) {
            if (object instanceof View && ((View) object).getParent() == container) {
                container.removeView((View) object);
            }
            return;
        }
        pageUses.put(index, pageUses.get(index) - 1);
        if (pageUses.get(index) <= 0 && object instanceof View && ((View) object).getParent() == container) {
            container.removeView((View) object);
        }
    }

    public void setPrimaryPage(ViewGroup container, int position, Object object) {
        selectedIndex = getTabIndex(position);

        if (object instanceof BookStoreLayout) {
            BookStoreLayout layout = (BookStoreLayout) object;
        }
    }

    /** 页面位置对应的标签序号 */
    public int getTabIndex(int position) {
        int count = getTabCount();
        return count > 0 ? position % count : -1;
    }

    @Override
    public int getRealPosition(int position) {
        return getTabIndex(position);
    }

    @Override
    public int getCount() {
        return getPageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return isPageView(view, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = instantiatePage(container, position);
        if (page instanceof View) {
            View view = (View) page;
            if (view.getParent() instanceof ViewGroup && view.getParent() != container) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view.getParent() == null) {
                container.addView(view);
            }
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyPage(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        setPrimaryPage(container, position, object);
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Listeners and the builder are set before loading so the first load already uses them. Call
     * the setters before pages are instantiated, because pages already built keep the old values.
     */
    private BookStoreLayout createPage(final PagerTabIndicator.TaggedTab tab) {
        BookStoreLayout layout = null;
        if (tab != null) {
            layout = new BookStoreLayout(context);
            layout.setmStyleViewBuilder(styleViewBuilder);
            layout.setOnStyleClickListener(styleClickListener);
            layout.setOnBookStoreListener(pageListener);
            layout.loadAction(tab.getPosition());
            layout.loadUrl(tab.getTag());
        }
        return layout;
    }

    public void setOnBookStoreListener(BookStoreLayout.OnBookStoreListener listener) {
        this.pageListener = listener;
    }

    public void setOnStyleClickListener(SuperStyleView.StyleClickListener listener) {
        this.styleClickListener = listener;
    }
}
