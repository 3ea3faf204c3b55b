/*
 * Keeps two FIFO pools of item views taken out of the wheel's container. Views for positions
 * inside the adapter's range, or for any position when the wheel is cyclic, go into one pool.
 * Views for out-of-range positions on a non-cyclic wheel go into the other. recycleOutOfRange
 * fills the pools, and the obtain methods return pooled views, or null.
 */
package com.tormelin.wheel.widget;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 统筹View的复用
 */
public class ViewRecycler {
	private List<View> inRangeViews;
	private  List<View> outOfRangeViews;
	private WheelView wheelView;
	
	public ViewRecycler(WheelView view) {
		wheelView = view;
	}

	/**
	 * Position follows the children in order. index only advances when a child is kept, because
	 * removing a child shifts the next one into the same index. newFirst only grows while children
	 * are removed from the front. For example, with firstItem 5, children 5 to 8 and range 7 to 8,
	 * positions 5 and 6 are removed and 7 is returned.
	 */
	public int recycleOutOfRange(LinearLayout minorContainer, int firstItem, RangeChecker rangeChecker) {
	    int newFirst = firstItem;
	    int index = 0;
	    int position = firstItem;
	    while (index < minorContainer.getChildCount()) {
	        if (!rangeChecker.isInRange(position)) {
	        	View layout = minorContainer.getChildAt(index);
	            recycleView(layout, position);
	            minorContainer.removeViewAt(index);
	            if (index == 0) { // first item
	                newFirst++;
	            }
	        } else {
	             index++;
	        }
	         
	        position++;
	    }
	    return newFirst;
	}
	
	public View obtainInRangeView() {
	    return pollFirst(inRangeViews);
	}
	 
	 
	public View obtainOutOfRangeView() {
	    return pollFirst(outOfRangeViews);
	}
	 
	public void clearViews() {
	    if (inRangeViews != null) {
	    	inRangeViews.clear();
	    }
	    if (outOfRangeViews != null) {
	    	outOfRangeViews.clear();
	    }
	}
	 
	/**
	 * The list is created lazily and returned, so the caller must store the result.
	 */
	private List<View> appendView(View view, List<View> views) {
	    if (views == null) {
	    	views = new LinkedList<View>();
	    }
	    views.add(view);
	    return views;
	}
	 
		/**
		 * Picks the pool for v by its position and the adapter's item count; cyclic wheels always
		 * use the in-range pool.
		 */
		private void recycleView(View v, int index) {
		    int itemCount = wheelView.getViewAdapter().getItemCount();
		 
		    if ((index < 0 || index >= itemCount) && !wheelView.isCyclic()) {
		    	outOfRangeViews = appendView(v, outOfRangeViews);
		    } else {
		        // adjust index per item size
		        while (index < 0) {
		            index = itemCount + index;
		        }
		        index %= itemCount;
		        inRangeViews = appendView(v, inRangeViews);
		    }
		}
	 
	/**
	 * Returns the oldest pooled view and removes it, or returns null if the list is null or empty.
	 */
	private View pollFirst(List<View> views) {
	    View view = null;
	    if (views != null && views.size() > 0) {
	        view = views.get(0);
	        views.remove(0);
	    }
	    return view;
	}
}
