/*
 * Feeds the smiley ViewPager for the SmileyView's current tab. The page count comes from
 * pageCounts, and each page is a freshly inflated grid whose SmileyGridAdapter loads that tab's
 * smileys and shows the slice for the page index. Returning POSITION_NONE makes the pager drop and
 * rebuild every page on refresh, which is how a change of currentTab reaches pages already built.
 */
package com.tormelin.chat.smiley;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tormelin.R;

/**
 * @Description: PagerAdapter
 */

class SmileyPagerAdapter extends PagerAdapter {
	final SmileyView smileyView;

	SmileyPagerAdapter(SmileyView smileyview) {
		super();
		smileyView = smileyview;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public int getCount() {
		return smileyView.pageCounts[smileyView.currentTab];
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE，刷新时重建页面
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout view = (LinearLayout) smileyView.inflater.inflate(
				R.layout.smiley_grid, null);
		GridView grid = (GridView) view.findViewById(R.id.gridview);
		// Column count is looked up per tab, so different tabs can lay out their grids
		// differently.
		grid.setNumColumns(smileyView.columnsPerPage[smileyView.currentTab]);

		SmileyGridAdapter adapter = new SmileyGridAdapter(smileyView.context,
				smileyView.currentTab);
		// The pager position doubles as the grid's page, so page n shows items from n * pageSize
		// onward.
		adapter.setCurrentPage(position);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(smileyView.itemClickListener);
		container.addView(view);
		return view;
	}

	// 移除页面
	@Override
	public void destroyItem(ViewGroup viewgroup, int position, Object obj) {
		viewgroup.removeView((View) obj);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
