/*
 * Turns a tab strip into a pager's tab bar. When the pager's adapter is a TabPagerAdapter, its
 * tabs are copied into the strip and styled from the current skin. The strip is then wired to two
 * listeners that receive this indicator: one on the pager for page changes and one on the strip
 * for tab selection. Set the adapter before calling setViewPager, and call setLastTabIndex before
 * that, because the tab selected when the strip is built is lastTabIndex.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import changdu.android.support.v4.view.ViewPager;

import com.tormelin.R;
import com.tormelin.os.ViewBackgrounds;
import com.tormelin.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class PagerTabIndicator extends TabGroup implements ViewPagerIndicator {

	/**
	 * A tab carrying a position and a string tag; this class only stores them.
	 */
	public static class TaggedTab extends TabGroup.Tab {
		private int position;
		private String tag;

		public TaggedTab(CharSequence text) {
			super(text);
		}

		public TaggedTab(CharSequence text, Drawable drawable) {
			super(text, drawable);
		}

		public TaggedTab(CharSequence text, int drawableId) {
			super(text, drawableId);
		}

		public TaggedTab(CharSequence text, int drawableId,
				TabParams defaultParams) {
			super(text, drawableId, defaultParams);
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getTag() {
			return tag;
		}
	}

	ViewPager viewPager;
	ViewPager.OnPageChangeListener pageChangeListener;
	private ViewPager.OnPageChangeListener pageListener = new TabPageChangeListener(
			this);
	private int lastTabIndex;

	private OnTabChangeListener tabChangeListener = new TabChangeListener(
			this);

	public PagerTabIndicator(Context context) {
		super(context);
	}

	public PagerTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerTabIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLastTabIndex(int i) {
		lastTabIndex = i;
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		if (viewPager != null) {
			final PagerAdapter adapter = viewPager.getAdapter();
			if (adapter != null && adapter instanceof TabPagerAdapter) {
				// Replaces any page listener already on the pager. A listener given through
				// setOnPageChangeListener is only kept in a field.
				viewPager.setOnPageChangeListener(pageListener);
				updateTabWidth();
			}
		}
	}

	@Override
	public void updateTabWidth() {
		if (viewPager != null) {
			final PagerAdapter adapter = viewPager.getAdapter();
			if (adapter != null && adapter instanceof TabPagerAdapter) {
				TabPagerAdapter tabPagerAdapter = (TabPagerAdapter) adapter;
				int count = tabPagerAdapter.getTabCount();
				if (count > 0) {
					// Rebuilds the whole tab set on each call; nothing happens when the adapter
					// reports no tabs.
					final List<Tab> tabs = new ArrayList<Tab>(count);
					Tab tab = null;
					for (int i = 0; i < count; i++) {
						tab = tabPagerAdapter.getTab(i);
						tabs.add(tab);
					}
					super.setTabs(tabs.toArray(new Tab[count]));
					super.setTabTextSize(16);
					super.setTabTitleColorStateListResource(SkinManager.getInstance()
							.getColorStateList("book_shop_title_text_selector"));
					super.setTabParams(0, LayoutParams.MATCH_PARENT, 1);
					super.setOnTabChangeListener(tabChangeListener);
					// Selects lastTabIndex, which stays 0 until setLastTabIndex is called.
					super.setSelectedTabIndex(lastTabIndex, false);
					// With a skin active, the tab backgrounds come from the skin. If the package
					// lookup fails, versionCode stays 0 and the older branch is taken. Above the
					// threshold, the variant without a background is tried first, falling back to
					// bg_text_selector.
					if (SkinManager.getInstance().isSkinWork()) {
						int versionCode = 0;
						try {
							versionCode = getContext()
									.getPackageManager()
									.getPackageInfo(
											getContext().getPackageName(), 0).versionCode;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						if (versionCode > 1962) {
							Drawable drawable=SkinManager.getInstance().getDrawable("bg_text_selector_without_bg");
							
							super.setTabBackgroundDrawable(drawable!=null?drawable:SkinManager.getInstance().getDrawable("bg_text_selector"));
						} else {
							super.setTabBackgroundDrawable(SkinManager.getInstance()
									.getDrawable("bg_text_selector"));	
						}
						
						Drawable pageIndicatorBg=SkinManager.getInstance()
								.getDrawable("bg_store_page_indicator");
						// If the skin supplies a strip background, it goes on the whole indicator
						// and the tab backgrounds set above stay. Otherwise the tabs fall back to
						// the bundled bg_text_selector resource.
						if(pageIndicatorBg!=null)
							ViewBackgrounds.setBackground(this, pageIndicatorBg);
						else
							super.setTabBackgroundResource(R.drawable.bg_text_selector);
					} else {
						super.setTabBackgroundResource(R.drawable.bg_text_selector);
					}
				}
			}
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}
}
