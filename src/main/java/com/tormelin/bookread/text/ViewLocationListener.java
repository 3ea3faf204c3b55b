/*
 * One-shot layout listener that records the given view's screen position into the activity's
 * titleBarLocation after a layout pass. It then unregisters, so later layouts leave the stored
 * position unchanged.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.view.ViewTreeObserver;

class ViewLocationListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final TicketActivity activity;
	private final View view;
	
	ViewLocationListener(TicketActivity activity, View view)
	{
		this.activity = activity;
		this.view = view;
	}
	
    @Override
    public void onGlobalLayout()
    {
    	if (view != null)
    	{
    		ViewTreeObserver vto = view.getViewTreeObserver(); 
            vto.removeGlobalOnLayoutListener(this); 
    		view.getLocationOnScreen(activity.titleBarLocation);
    	}
    		
    }
}
