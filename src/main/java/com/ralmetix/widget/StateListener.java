package com.ralmetix.widget;

/**
 * Called when a view is shown and when it is hidden.
 */
public interface StateListener
{
	public void onShow();
	public void onHide();
}
