/*
 * A callback interface that receives a single integer index.
 */
package com.tormelin.comic.cache;

public interface IndexListener {
	
	public void onIndex(int index);
}
