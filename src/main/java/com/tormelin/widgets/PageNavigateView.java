/*
 * A LinearLayout that finds its four child text views after inflation, shows page labels from a
 * PageInfo, and turns clicks into PageListener calls. Both updatePage and setPageController must
 * be called before clicks do anything, because onClick returns early while the listener or
 * pageInfo is null. The previous button wraps from the first page to the last, and the next button
 * stays on the last page.
 */
package com.tormelin.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.ScreenSize;

public class PageNavigateView extends LinearLayout implements View.OnClickListener
{

	private TextView prevButton;
	private TextView nextButton;
	private TextView jumpText;
	private TextView jumpButton;
	private PageListener listener;
	private PageInfo pageInfo;
	private int currentPage;



	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// These ids must exist in the inflated layout; onFinishInflate runs before any updatePage
		// call.
		nextButton = (TextView) findViewById(R.id.btn_page_next);
		prevButton = (TextView) findViewById(R.id.btn_page_pre);
		jumpText = (TextView) findViewById(R.id.text_jump);
		jumpButton = (TextView) findViewById(R.id.btn_jump);
		
		bindClickListeners();
	}

	
	private void bindClickListeners()
	{
		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		jumpText.setOnClickListener(this);
		jumpButton.setOnClickListener(this);
	}
	
	public void updatePage(PageInfo pageInfo)
	{
		int curPage = pageInfo.getCurrentPage();
		int pageNum = pageInfo.getPageCount();
		
		// Shows "current/total", for example "3/10".
		jumpText.setText(curPage + "/" + pageNum);
		
		// On the first page, the previous button shows a different label because onClick wraps it
		// to the last page.
		if (curPage <= 1)
		{
			prevButton.setText(getResources().getString(R.string.contents_last_page));
		}
		else
		{
			prevButton.setText(getPageLabel(R.string.prev_page, pageNum));
		}
		
		// On the last page, the next button shows the refresh label because onClick requests the
		// last page again.
		if (curPage >= pageNum)
		{
			nextButton.setText(getResources().getString(R.string.refresh));
		}
		else
		{
			nextButton.setText(getPageLabel(R.string.next_page, pageNum));
		}
		currentPage = pageInfo.getCurrentPage();
		this.pageInfo = pageInfo;
	}
	
	/**
	 * The short labels replace the normal ones only for long page counts on narrow screens. Any
	 * res other than prev_page maps to next_sort_page.
	 */
	protected String getPageLabel(int res, int pageNum)
	{
		if (isSortPage(pageNum))
		{
			if (res == R.string.prev_page)
			{
				return getResources().getString(R.string.prev_sort_page);
			}
			else
			{
				return getResources().getString(R.string.next_sort_page);
			}
		}
		else
		{
			return getResources().getString(res);
		}
	}
	
	/**
	 * True only with more than 999 pages and a screen width of at most 480. For example, 1000
	 * pages at width 480 gives true.
	 */
	protected boolean isSortPage(int len)
	{
		return (len > 999) && (ScreenSize.fromDisplay().width <= 480);
	}	

	@Override
	public void onClick(View v)
	{

		if (listener == null || pageInfo == null)
		{
			return;
		}
		switch(v.getId())
		{
			case R.id.btn_page_pre:
				int pre = pageInfo.getCurrentPage() - 1;
				// Wraps around: page 1 of 10 gives 0, which becomes 10.
				if (pre < 1)
				{
					pre = pageInfo.getPageCount();
				}
				listener.onPageSelected(pre, pageInfo.getPageSize());
				break;
			case R.id.btn_page_next:
				int next = pageInfo.getCurrentPage() + 1;
				// Clamps instead of wrapping: page 10 of 10 gives 11, which becomes 10.
				if (next > pageInfo.getPageCount())
				{
					next = pageInfo.getPageCount();
				}
				listener.onPageSelected(next, pageInfo.getPageSize());
				break;
			// Both jump views pass the whole PageInfo to the listener.
			case R.id.text_jump:
					listener.onJumpRequested(pageInfo);
				break;
			case R.id.btn_jump:
					listener.onJumpRequested(pageInfo);
				break;
			default:
				break;
		}
	}
	
		public interface PageInfo {
			
		int getCurrentPage();

		int getPageSize();

		int getPageCount();

		int getTotalCount();
	}

	public interface PageListener
	{
		public void onJumpRequested(PageInfo pageInfo);

		public void onPageSelected(int pageNum, int pageSize);
		
	}
	
	public  void setPageController (PageListener l)
	{
		this.listener = l;
	}

	/**
	 * The three-argument constructor is marked for API 11 and above.
	 */
	@TargetApi(11)
	public PageNavigateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PageNavigateView(Context context, AttributeSet attrs)
	{
			super(context, attrs);
	}

	public PageNavigateView(Context context)
	{
			super(context);
	}
}
