/*
 * Builds and rebinds a looping, auto-scrolling banner pager for a list item whose Style1 children
 * are either plain image banners or ad views keyed by a gdsId. getView does one of three things:
 * it resumes the pager already showing the same item, refreshes a recycled pager with the new
 * children, or builds a new pager whose title, height, interval and starting page come from the
 * data. The inner adapter multiplies the page count so swiping can go on in both directions, and
 * the touch listener maps each position back to a child by modulo. Pages the pager removes go into
 * two pools on the creator, image views and ad views by ad type, and are reused when later pages
 * are created. currentData is shared state: the page listener writes the current page into it and
 * the touch listener reads the tapped child from it.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import changdu.android.support.v4.view.LoopPagerAdapter;

import com.tormelin.Analytics;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.ads.GdsViewFactory;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.AutoScrollViewPager;
import com.tormelin.common.view.PagerView;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.util.FlagUtils;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.adapter.FormChildItem;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerCreator extends AbstractItemCreator<FormChildItem> {
	public static final String CLASS_NAME = BannerPagerCreator.class.getName();

	/**
	 * Item the creator last built or refreshed a pager for; the listeners created here read this
	 * field on every tap and page change, so they see the latest binding rather than the one they
	 * were created with.
	 */
	FormChildItem currentData;

	/**
	 * Turns true when any bound child has a non-empty title and is never reset, so later pagers
	 * built here are also created and sized as titled.
	 */
	private boolean hasTitle = false;

	private int canNotChange = 0;

	/**
	 * Pools of pages removed by any adapter of this creator: image banners in recycledImages and
	 * ad views in viewCache, grouped by gdsType; createItemView takes from the end of each list.
	 */
	private List<ImageView> recycledImages = new ArrayList<ImageView>(2);
	SparseArray<List<View>> viewCache = new SparseArray<List<View>>();

	@Override
	public View getView(final Context context, IDrawablePullover pullover, FormChildItem formItem, View convertView, ViewGroup parent) {
        AutoScrollViewPager viewPager;

        // Same item shown again in its own pager: only restart auto-scroll, keeping the adapter
        // and the current page.
        if (currentData == formItem && convertView != null) {
            viewPager = ((AutoScrollViewPager) convertView);
            viewPager.resumeAutoScroll();
            return convertView;
        }

		currentData = formItem;
        ArrayList<ProtocolData.PortalItem_BaseStyle> formData = (ArrayList) formItem.children;

		BannerPagerAdapter adapter;

        // Recycled pager for a different item: swap the children into the existing adapter, resize
        // for the new data and notify, and because getItemPosition returns POSITION_NONE every
        // page is rebuilt from the new list; title, interval and start page are not recomputed on
        // this path.
        if (convertView != null) {
            convertView = viewPager = (AutoScrollViewPager) convertView;

            PagerAdapter pagerAdapter = viewPager.getAdapter();
            if (pagerAdapter instanceof BannerPagerAdapter)
                ((BannerPagerAdapter) pagerAdapter).setStyles(formData);
            viewPager.setLayoutParams(applyLayoutParams(context,
                    (AbsListView.LayoutParams) viewPager.getLayoutParams(),
                    isSingleAd(formData)));
            pagerAdapter.notifyDataSetChanged();
            viewPager.startAutoScroll();
            return convertView;
        }

        // Default auto-scroll interval in milliseconds; a positive timer on the first child
        // overrides it, e.g. timer 5 gives 5 * 1000 = 5000 ms.
        long interval = 3 * 1000;

        // One slot per child; entries that are null or not Style1 leave a null title, and only the
        // first child can supply canNotChange and timer.
        String[] titles = new String[formData.size()];

        for (int i = 0, length = titles.length; i < length; i++) {
            ProtocolData.PortalItem_BaseStyle data = formData.get(i);

            if (data == null || !(data instanceof ProtocolData.PortalItem_Style1))
                continue;
            ProtocolData.PortalItem_Style1 style1 = (ProtocolData.PortalItem_Style1) data;

            if (i == 0) {
                canNotChange = style1.canNotChange;

                if (style1.timer > 0)
                    interval = style1.timer * 1000;
            }
            titles[i] = style1.title;
            if (!TextUtils.isEmpty(style1.title) && !hasTitle)
                hasTitle = true;
        }

        // The pager is built and sized once hasTitle knows this data's titles.
        viewPager = new AutoScrollViewPager(context, null, 0, hasTitle);
        convertView = viewPager;

        viewPager.setLayoutParams(createLayoutParams(context, isSingleAd(formData)));
        viewPager.setFloatBottomMargin(AppUtil.dpToPxDensity(5));

        viewPager.setOnPagerChangedListener(new BannerPageListener(this));
        viewPager.setOnSingleTouchListener(new BannerTouchListener(context));

        // Shows the first child's title to start with; titles[0] is null when that child is not
        // Style1.
        if (hasTitle && titles != null && titles.length > 0)
            viewPager.setTitle(titles[0]);

        viewPager.setSlideBorderMode(1);

        adapter = new BannerPagerAdapter(context, pullover);
        adapter.setStyles(formData);
        viewPager.setAdapter(adapter);

        // Starts on the page BannerPageListener last saved for this item's form, or 0 when none
        // was saved.
        if (currentData.form.index != 0)
            viewPager.setCurrentItem(currentData.form.index);
        else
            viewPager.setCurrentItem(0);

        int pageSize = titles.length;

        // A single banner neither loops (getCount returns 1) nor auto-scrolls.
        if (pageSize > 1) {
            viewPager.setInterval(interval);
            viewPager.startAutoScroll();
        }
        viewPager.setDampingSupport(false);
        return convertView;
	}

	/**
	 * Routes taps on a banner page to the bound item's style listener and decides for each page
	 * whether touches are intercepted; both methods reduce the looped pager index by modulo, e.g.
	 * index 301 with 3 children gives child 1.
	 */
	private class BannerTouchListener implements PagerView.OnSingleTouchListener {
		Context context;

		public BannerTouchListener(Context context) {
			this.context = context;
		}

		@Override
		public void onSingleTap(int index, MotionEvent e) {
			// Ignores taps when nothing can handle them or there is no child to resolve the index
			// against, which also keeps the modulo below from dividing by zero.
			if (currentData.styleListener == null || currentData.children == null || currentData.children.isEmpty())
				return;

			// Logs a tab-specific banner event only when hosted by the book store on tab 0 or tab
			// 4; other tabs log nothing here.
			if (context instanceof BookStoreActivity) {
				if (BookStoreActivity.currentIndex == 0)
					Analytics.trackEventValue(context, "30012", "书城_首页_顶部广告");
				else if (BookStoreActivity.currentIndex == 4) {
					Analytics.trackEventValue(context, "30013", "书城_免费_顶部广告");
				}
			}

            ProtocolData.PortalItem_BaseStyle baseStyle = (ProtocolData.PortalItem_BaseStyle) currentData.children.get(index
                    % currentData.children.size());

			if (baseStyle == null || !(baseStyle instanceof ProtocolData.PortalItem_Style1))
				return;
			Analytics.trackEventValue(ApplicationInit.appContext, "80008", "书籍详情_广告");

			ProtocolData.PortalItem_Style1 style1 = (ProtocolData.PortalItem_Style1) baseStyle;

			// Hands the entry's link, read through PortalFormHelper.getHref, to the item's
			// listener as a WIN_AD style click.
			currentData.styleListener.onStyleClick(NdDataConst.FormStyle.WIN_AD, FlagUtils.PortalFormHelper.getHref(style1), null, null);
		}

		@Override
		public void onTouchDown(MotionEvent e) {

		}

		@Override
		public void onTouchCancel() {

		}

		@Override
		public void onTouchUp() {

		}

		/**
		 * Returns false only for a Style1 page with a non-empty gdsId, that is an ad view; image
		 * pages and unknown entries return true. Unlike onSingleTap it has no empty check, so
		 * children must be non-empty here.
		 */
		@Override
		public boolean onInterceptTouch(int index, MotionEvent e) {
			ProtocolData.PortalItem_BaseStyle baseStyle = (ProtocolData.PortalItem_BaseStyle) currentData.children.get(index % currentData.children.size());

			if (baseStyle == null || !(baseStyle instanceof ProtocolData.PortalItem_Style1))
				return true;

			ProtocolData.PortalItem_Style1 adData = (ProtocolData.PortalItem_Style1) baseStyle;
			return TextUtils.isEmpty(adData.gdsId);
		}

	}

	/**
	 * True only when there is exactly one child and it is a Style1 ad with a non-empty gdsId;
	 * element 0 is read before the size check, so the list must not be empty.
	 */
	public boolean isSingleAd(List<ProtocolData.PortalItem_BaseStyle> styleList) {
		ProtocolData.PortalItem_BaseStyle baseStyle = styleList.get(0);

		int pageSize = styleList.size();

		if (pageSize > 1)
			return false;

		if (baseStyle == null || !(baseStyle instanceof ProtocolData.PortalItem_Style1))
			return false;

		ProtocolData.PortalItem_Style1 style1 = (ProtocolData.PortalItem_Style1) baseStyle;

		return !TextUtils.isEmpty(style1.gdsId);
	}

	public AbsListView.LayoutParams createLayoutParams(Context context, boolean singleAd) {
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return applyLayoutParams(context, params, singleAd);
	}

	/**
	 * Height is 130dp for normal banners and 58dp for a single ad, but whenever hasTitle is set
	 * the style_win_ad_banner_height dimension replaces both; the width is left as it was.
	 */
	public AbsListView.LayoutParams applyLayoutParams(Context context, AbsListView.LayoutParams params, boolean singleAd) {
		if (!singleAd) {
			params.height = AppUtil.dpToPxDensity(130f);
		} else {
			params.height = AppUtil.dpToPxDensity(58f);
		}
		if (hasTitle) {
			final Resources resources = context.getResources();
			final int win_ad_banner_height = (int) resources.getDimension(R.dimen.style_win_ad_banner_height);
			params.height = win_ad_banner_height;
		}
		return params;
	}


	public class BannerHolder implements ItemHolder {
		public AutoScrollViewPager pager;
		public BannerPagerAdapter adapter;
	}

	public class BannerPagerAdapter extends LoopPagerAdapter {
		/**
		 * Multiplier for the virtual page count: with 3 entries getCount returns 600, while with 1
		 * it returns 1, so a lone banner does not loop.
		 */
		private static final int LOOP_FACTOR = 200;
		private IDrawablePullover pullover;
		Context context;

		public BannerPagerAdapter(Context context, IDrawablePullover pullover) {
			this.context = context;
			this.pullover = pullover;
		}

		/** The creator that made this adapter; click listeners read its bound data. */
		final BannerPagerCreator outer = BannerPagerCreator.this;

		private View.OnClickListener clickListener = new TopAdClickListener(this);

		private ArrayList<ProtocolData.PortalItem_BaseStyle> styles;

		/**
		 * onStylesChanged runs before the field is replaced, so an override still sees the
		 * previous list in styles and the new one as its argument.
		 */
		public void setStyles(ArrayList<ProtocolData.PortalItem_BaseStyle> styles) {
			onStylesChanged(styles);
			this.styles = styles;
		}

		public void onStylesChanged(ArrayList<ProtocolData.PortalItem_BaseStyle> styles) {

		}

		@Override
		public int getCount() {
			int count = getRealCount();
			return count > 1 ? LOOP_FACTOR * count : count;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * POSITION_NONE makes the pager drop and re-instantiate every page on
		 * notifyDataSetChanged, which getView relies on after setStyles.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Detaches the page, then pools it by its Style1 tag: image pages without a gdsId go to
		 * recycledImages and ad pages go to viewCache under their gdsType; pages tagged any other
		 * way are just dropped.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object == null || !(object instanceof View))
				return;
			ViewGroup viewGroup = container;
			View currentView = (View) object;
			viewGroup.removeView(currentView);

			Object tag = currentView.getTag();

			if (!(tag instanceof ProtocolData.PortalItem_Style1)) {
				return;
			}
			// Keep removed pages so they can be reused
			ProtocolData.PortalItem_Style1 style1 = (ProtocolData.PortalItem_Style1) tag;
			if (StringUtils.isEmpty(style1.gdsId)) {
				if (currentView instanceof ImageView) {
					recycledImages.add((ImageView) currentView);
				}
			} else {
				List<View> tmp = viewCache.get(style1.gdsType);
				if (tmp == null) {
					tmp = new ArrayList<View>();
					viewCache.put(style1.gdsType, tmp);
				}
				tmp.add(currentView);
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Maps the looped position to an entry index; returns null and adds nothing when there
			// is no list, the index is out of range or no view could be made.
			int index = getRealPosition(position);

			if (styles == null || styles.isEmpty() || index >= styles.size())
				return null;
			View v = createItemView(index, styles);
			if (v != null) {
				container.addView(v);
				return v;
			}
			return null;
		}

		/**
		 * Builds or reuses the page for one entry and tags it with that entry, which destroyItem
		 * and later reuse depend on; non-Style1 entries get no page.
		 */
		private View createItemView(int pos, ArrayList<ProtocolData.PortalItem_BaseStyle> dataList) {
			if (dataList == null || dataList.isEmpty() || pos >= dataList.size()) {
				return null;
			}
			ProtocolData.PortalItem_BaseStyle data = dataList.get(pos);
			if (data == null || !(data instanceof ProtocolData.PortalItem_Style1)) {
				return null;
			}
			ProtocolData.PortalItem_Style1 style1 = (ProtocolData.PortalItem_Style1) data;
			View currentView = null;
			// Image banner: reuse the most recently pooled ImageView if there is one, else create
			// one, then load its picture.
			if (TextUtils.isEmpty(style1.gdsId)) {
				ImageView recyclerView = null;
				if (recycledImages.size() > 0)
					recyclerView = recycledImages.remove(recycledImages.size() - 1);

				if (recyclerView == null) {
					currentView = recyclerView = new ImageView(context);
				} else {
					currentView = recyclerView;
				}
				loadBannerImage(recyclerView, style1);
			} else {
				// Ad banner: take the last pooled view of the same gdsType. For type 3 the factory
				// reloads by type and id and the pooled view is kept; for types 1 and 2 a
				// different gdsId gets a new view from the factory, while a matching gdsId, or any
				// other type, keeps the pooled view. With nothing pooled, a new view is created.
				List<View> tmp = viewCache.get(style1.gdsType);
				if (tmp != null && tmp.size() > 0) {
					currentView = tmp.remove(tmp.size() - 1);
				}
				if (currentView != null && currentView.getTag() instanceof ProtocolData.PortalItem_Style1) {
					ProtocolData.PortalItem_Style1 oldData = (ProtocolData.PortalItem_Style1) currentView.getTag();
					if (style1.gdsType == 3) {
						GdsViewFactory.getInstance().reloadView(null, style1.gdsType, style1.gdsId);
					} else if (oldData == null || !oldData.gdsId.equals(style1.gdsId)) {
						if (style1.gdsType > 0 && style1.gdsType < 3) {
							currentView = GdsViewFactory.getInstance().createView(context, style1.gdsType, style1.gdsId, style1.refresh);
						}

					}
				} else {
					currentView = GdsViewFactory.getInstance().createView(context, style1.gdsType, style1.gdsId, style1.refresh);
				}

			}
			if (currentView != null) {
				currentView.setTag(style1);
			}
			return currentView;
		}

		/**
		 * canNotChange entries are drawn unscaled (MATRIX) with a left inset computed from 30 by
		 * AppUtil.applyDimensionUnit and rounded half-up; other entries stretch to fill with
		 * FIT_XY. Padding is set on both paths because ImageViews come back from the pool.
		 */
		private void loadBannerImage(ImageView imageView, ProtocolData.PortalItem_Style1 style1) {
			int left = 0;
			if (FlagUtils.PortalFormHelper.isTrue(style1.canNotChange)) {
				left = (int) ((AppUtil.applyDimensionUnit(1, 30) + 0.5));
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
			} else imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setPadding(left, 0, 0, 0);
			
			pullover.pullForImageView(style1.img, R.drawable.default_store_banner, imageView);
		}

		/**
		 * Real entry count, 0 before setStyles; getCount derives the looped count from it.
		 */
		@Override
		public int getRealCount() {
			return styles != null ? styles.size() : 0;
		}
	}
}
