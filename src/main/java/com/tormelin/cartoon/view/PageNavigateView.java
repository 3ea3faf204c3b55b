/*
 * Page navigation bar that shows "current/total" with previous, next and jump controls, and turns
 * taps into calls on a PageSwitchListener. setPageInfo must run after inflation, since it writes
 * to child views found in onFinishInflate. It relabels the buttons and keeps the data for later
 * clicks. Clicks do nothing until both a listener and page data are set. Prev wraps from the first
 * page to the last, while next stops at the last page.
 */
package com.tormelin.cartoon.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.e.ResourceIds;

public class PageNavigateView extends LinearLayout implements View.OnClickListener {
	/**
	 * Pages are treated as 1-based: the view compares the current page with 1 and with
	 * getPageCount().
	 */
	public interface PageInfo {
		int getCurrentPage();

		int getPageCount();

		int getGroupId();
		int getFlag();
	}

	public interface PageSwitchListener {
		void onPageChanged(int page, int groupId);

		void onPageJump(PageInfo data);
	}

	public PageNavigateView(Context context) {
		super(context);
	}

	public PageNavigateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public PageNavigateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Each id must exist in the inflated layout, otherwise bindClicks fails on a null view.
		nextButton = (TextView) findViewById(ResourceIds.ViewIds.PAGE_NEXT);
		prevButton = (TextView) findViewById(ResourceIds.ViewIds.PAGE_PREV);
		pageIndicator = (TextView) findViewById(ResourceIds.ViewIds.PAGE_INDICATOR);
		jumpButton = (TextView) findViewById(ResourceIds.ViewIds.PAGE_JUMP);
		bindClicks();
	}
	private void bindClicks() {
		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		pageIndicator.setOnClickListener(this);
		jumpButton.setOnClickListener(this);
	}
	private TextView nextButton, prevButton, pageIndicator , jumpButton ;
	private PageInfo pageInfo ;
	/** 当前使用的页码 */
	private int currentPage ; 
	public void setPageInfo(PageInfo data) {
		final int currentPage = data.getCurrentPage();
		final int totalPage = data.getPageCount();
		pageIndicator.setText(currentPage + "/" + totalPage);
		// The end checks are independent, so a single page (1/1) shows both the first-page and
		// last-page strings.
		if (currentPage <= 1) {
			prevButton.setText(getResources().getString(ResourceIds.StringIds.PAGE_FIRST));
		} else {
			prevButton.setText(labelFor(ResourceIds.StringIds.PAGE_PREV_LABEL, totalPage));
		}

		if (currentPage >= totalPage) {
			nextButton.setText(getResources().getString(ResourceIds.StringIds.PAGE_LAST));
		} else {
			nextButton.setText(labelFor(ResourceIds.StringIds.PAGE_NEXT_LABEL, totalPage));
		}
		
		// Rereads getCurrentPage, so PageInfo should return the same value on repeated calls.
		this.currentPage  = data.getCurrentPage() ;
		this.pageInfo = data ;
	}
	
	/**
	 * In compact mode only PAGE_PREV_LABEL maps to the short prev string; any other id returns the
	 * short next string.
	 */
	protected String labelFor(int resourceId, int totalPage) {
		if (isCompactLabel(totalPage)) {
			if (resourceId == ResourceIds.StringIds.PAGE_PREV_LABEL)
				return getResources().getString(ResourceIds.StringIds.PAGE_PREV_SHORT);
			else
				return getResources().getString(ResourceIds.StringIds.PAGE_NEXT_SHORT);
		} else {
			return getResources().getString(resourceId);
		}
	}

	/** 页数较多且屏幕较窄时使用短文字 */
	protected boolean isCompactLabel(int totalPage) {
		// Example: 1200 pages on a 480-pixel-wide screen gives short labels; 999 pages, or a
		// 481-pixel screen, gives the full ones.
		return totalPage > 999 && getResources().getDisplayMetrics().widthPixels <= 480;
	}
	/** view 的点击事件 */
	@Override
	public void onClick(View v) {
        if(listener == null || pageInfo == null) return ;
        int viewId = v.getId();
        
        // The new page is computed from pageInfo.getCurrentPage(), not from the cached currentPage
        // field.
        if(viewId == ResourceIds.ViewIds.PAGE_PREV) {
        	int newPage = pageInfo.getCurrentPage()-1;
			// Wraps around: on page 1 of 5, prev requests page 5.
			if(newPage < 1) newPage = pageInfo.getPageCount();
			this.listener.onPageChanged(newPage, pageInfo.getGroupId());
        } else if(viewId == ResourceIds.ViewIds.PAGE_NEXT) {
        	int newPage = pageInfo.getCurrentPage()+1;
			// Clamps instead of wrapping: on page 5 of 5, next requests page 5 again and still
			// calls the listener.
			if(newPage > pageInfo.getPageCount()) newPage =  pageInfo.getPageCount();
			this.listener.onPageChanged(newPage, pageInfo.getGroupId());
        } else if(viewId == ResourceIds.ViewIds.PAGE_INDICATOR) {
        	// The indicator and the jump button both send the same jump request with the stored
        	// page data.
        	this.listener.onPageJump(pageInfo);
        }else if(viewId == ResourceIds.ViewIds.PAGE_JUMP) {
        	this.listener.onPageJump(pageInfo);
        }
    }
	
	/** 设置实际的listener */
	private PageSwitchListener listener;
	public void setPageController(PageSwitchListener listener) {
		this.listener = listener;
	}
}
