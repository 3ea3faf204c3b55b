/*
 * Connects ScrollController callbacks to WheelView state. It tracks the scrolling flag, notifies
 * the wheel, keeps scrollOffset within the view's height, and asks for an alignment scroll when a
 * gesture ends.
 */
package com.tormelin.wheel.widget;

/**
 * 滚动监听实现类
 * */
class WheelScrollListener implements ScrollController.ScrollListener
{

	final WheelView wheelView;
	
	WheelScrollListener(WheelView wheelview )
	{
		wheelView = wheelview;
	}
	
	@Override
	public void onScrollStarted()
	{
		wheelView.scrolling = true;
		wheelView.notifyScrollingStarted();
	}

	@Override
	public void onScrolled(int delta )
	{
		// 限定滚动距离
		wheelView.doScroll( delta );

	    int height = wheelView.getHeight();
	    // Caps the offset at one view height in either direction and stops the scroller. For
	    // example, with a height of 200, an offset of 230 becomes 200.
	    if ( wheelView.scrollOffset > height )
	    {
	    	wheelView.scrollOffset = height;
	    	wheelView.scrollController.stopScrolling();
	    }
	    else if ( wheelView.scrollOffset < -height )
	    {
	    	wheelView.scrollOffset = -height;
	    	wheelView.scrollController.stopScrolling();
	    }
	}

	@Override
	public void onScrollEnded()
	{
		if ( wheelView.scrolling )
		{
			wheelView.notifyScrollingFinished();
			wheelView.scrolling = false;
		}
		// The offset goes back to 0 and the view is redrawn after every end, even if no start was
		// recorded.
		wheelView.scrollOffset = 0;
		wheelView.invalidate();
	}

	@Override
	public void onFlingStarted()
	{
		// Offsets of at most 1 pixel are left alone. Larger ones get a smooth scroll whose
		// onScrolled deltas add up to -scrollOffset.
		if ( Math.abs( wheelView.scrollOffset ) > 1 )
		{
			wheelView.scrollController.smoothScrollBy( wheelView.scrollOffset, 0 );
		}
	}
}
