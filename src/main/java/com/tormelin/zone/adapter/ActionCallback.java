/*
 * Single-method callback whose onTrigger takes no arguments and returns nothing.
 */
package com.tormelin.zone.adapter;

public interface ActionCallback {
	
	public void onTrigger();
}
