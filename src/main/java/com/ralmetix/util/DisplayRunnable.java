/*
 * Shows the bitmap held in the loader's shared slot in the pending image's view, makes that view
 * visible, passes the bitmap and request id to the callback, and then empties the slot.
 */
package com.ralmetix.util;

import android.view.View;

/*package*/ class DisplayRunnable implements Runnable {

	final ImageLoader loader;
	
	DisplayRunnable(ImageLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void run() {
		if (loader.currentImage != null && loader.currentBitmap != null) {
			
			if (loader.currentImage.imageView != null) {
				loader.currentImage.imageView.setVisibility(View.VISIBLE);
				loader.currentImage.imageView.setImageBitmap(loader.currentBitmap);
			}	
			
			if (loader.currentImage.callback != null) {
				loader.currentImage.callback.onBitmapLoaded(loader.currentBitmap,loader.currentImage.requestId);
			}
			
			// Once the slot is empty, any repeat run does nothing until the slot is filled again.
			loader.currentImage = null;
			loader.currentBitmap = null;
		}
	}
}
