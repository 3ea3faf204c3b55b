/*
 * A paging bar with previous, next, a page indicator and a jump button, which turns clicks into
 * requests on a PageController. updateState must be called with a PageState before any click has
 * an effect, because onClick reads page numbers from the stored state. The view never changes page
 * by itself; it shows whatever state is passed in next. At the ends of the range, and on narrow
 * screens with very many pages, the button labels switch to other texts.
 */
package com.tormelin.realvoice;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.ScreenSize;

public class PageNavigateView extends LinearLayout implements View.OnClickListener {
	
	/**
	 * Page numbers are 1-based, as the first-page test in updateState and the wrap in onClick
	 * assume.
	 */
	public interface PageState {
		int getCurrentPage();

		int getPageSize();

		int getPageCount();

		int getItemCount();
	}

	public interface PageController {
		void onPageRequested(int pageIndex, int pageSize);

		void onJumpRequested(final PageState pageState);
	}

	private PageController controller;

	private TextView nextButton;
	private TextView prevButton;
	private TextView pageIndicator;
	private TextView jumpButton;
	private PageState pageState;
	private int currentPage;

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

	/**
	 * The inflated layout must contain all four children under these ids, because their click
	 * listeners are bound once, here.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		nextButton = (TextView) findViewById(R.id.btn_page_next);
		prevButton = (TextView) findViewById(R.id.btn_page_pre);
		pageIndicator = (TextView) findViewById(R.id.text_jump);
		jumpButton = (TextView) findViewById(R.id.btn_jump);
		bindClicks();
	}

	private void bindClicks() {
		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		pageIndicator.setOnClickListener(this);
		jumpButton.setOnClickListener(this);
	}

	public void updateState(PageState state) {
		final int currentPage = state.getCurrentPage();
		final int pageCount = state.getPageCount();
		this.pageIndicator.setText(currentPage + "/" + pageCount);

		// On the first page the previous button offers the last page, which matches the
		// wrap-around in onClick. On the last page the next button reads as refresh, because
		// clicking it requests the same page again.
		if (currentPage <= 1) {
			this.prevButton.setText(getResources().getString(R.string.contents_last_page));
		} else {
			this.prevButton.setText(pageLabel(R.string.prev_page, pageCount));
		}
		if (currentPage >= pageCount) {
			this.nextButton.setText(getResources().getString(R.string.refresh));
		} else {
			this.nextButton.setText(pageLabel(R.string.next_page, pageCount));
		}
		this.currentPage = state.getCurrentPage();

		pageState = state;
	}
	
	/**
	 * Returns the text for stringId, except when isSortable holds. In that case prev_page maps to
	 * prev_sort_page and any other id maps to next_sort_page.
	 */
	protected String pageLabel( int stringId , int pageCount){
		String rtn = null;
		if (isSortable(pageCount)){
			if (stringId == R.string.prev_page){
				rtn = getResources().getString(R.string.prev_sort_page);
			}else{
				rtn = getResources().getString(R.string.next_sort_page);
			}
			
		}else{
			rtn = getResources().getString(stringId);
		}
		return rtn;
	}
	
	
	protected boolean isSortable( int pageCount){
		boolean rtn= false;
		// Example: 1200 pages on a display 480 wide returns true, while 999 pages or a width of
		// 481 returns false.
		if (pageCount>999&&ScreenSize.fromDisplay().width<=480){
			rtn = true;
		}
		return rtn;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until a controller is set and updateState has stored a state.
		if (this.controller == null) {
			return;
		}
		if (this.pageState != null) {
			switch (v.getId()) {
			case R.id.btn_page_pre:

				// Example: on page 1 of 5, prePage is 0, so it wraps to page 5.
				int prePage = this.pageState.getCurrentPage() - 1;
				prePage = prePage < 1 ? this.pageState.getPageCount() : prePage;
				this.controller.onPageRequested(prePage, this.pageState.getPageSize());
				break;
			case R.id.btn_page_next:
				int nextPage = this.pageState.getCurrentPage() + 1;
				// The next page is clamped rather than wrapped: on page 5 of 5 the request is for
				// page 5 again.
				nextPage = nextPage > this.pageState.getPageCount() ? this.pageState.getPageCount() : nextPage;
				this.controller.onPageRequested(nextPage, this.pageState.getPageSize());
				break;
			case R.id.text_jump:
				this.controller.onJumpRequested(pageState);
				break;
			case R.id.btn_jump:
				this.controller.onJumpRequested(pageState);
				break;
			default:
				break;
			}
		}
	}

	public void setPageController(PageController controller) {
		this.controller = controller;
	}
}
