/*
 * A gesture listener that holds its ZoomImageView and keeps SimpleOnGestureListener's default
 * callbacks.
 */
package com.tormelin.widgets;

import android.view.GestureDetector;

class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener
{
	
	final ZoomImageView view;
	
	ZoomGestureListener(ZoomImageView zoomImageView )
	{
		this.view = zoomImageView;
	}

}
