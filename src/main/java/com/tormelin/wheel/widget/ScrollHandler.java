/*
 * Advances the controller's Scroller by one step for each message and passes the Y change to the
 * listener. It then re-posts the same what until the scroller finishes.
 */
package com.tormelin.wheel.widget;

import android.os.Handler;
import android.os.Message;

/**
 * 处理回滚，减速消息
 * */
class ScrollHandler extends Handler
{

	final ScrollController scrollController;
	
	ScrollHandler(ScrollController scroller )
	{
		scrollController = scroller;
	}
		
	@Override
	public void handleMessage ( Message msg )
	{
		scrollController.scroller.computeScrollOffset();
	    int currY = scrollController.scroller.getCurrY();
	    // The delta is the previous Y minus the current Y. For example, going from 10 to 14
	    // reports -4.
	    int delta = scrollController.scrollOffset - currY;
	    scrollController.scrollOffset = currY;
	    if ( delta != 0 )
	    {
	    	scrollController.listener.onScrolled( delta );
	    }
	    
	    // 接近终点时直接结束滚动
	    if ( Math.abs( currY - scrollController.scroller.getFinalY() ) < 1 )
	    {
	    	int finalY = scrollController.scroller.getFinalY();
	        scrollController.scroller.forceFinished( true );
	    }
	    if ( !scrollController.scroller.isFinished() )
	    {
	        // Re-posting the same what keeps the fling or finish phase the same until the run is
	        // done.
	        scrollController.handler.sendEmptyMessage( msg.what );
	    }
	    else if ( msg.what == 0 )
	    {
	    	// When a fling ends it moves into alignment; a finished what 1 run closes the scroll.
	    	scrollController.onFlingEnd();
	    }
	    else
	    {
	    	scrollController.endScroll();
	    }
	}
}
