/*
 * Handler that puts the Bitmap carried in msg.obj into its image view, as BitmapLoaderThread sends
 * it.
 */
package com.tormelin.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class ImageSetHandler extends Handler {

	final ImageView imageView;
	
	ImageSetHandler(ImageView imageView) {
		this.imageView = imageView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// obj is cast without checking what, so every message sent here must carry a Bitmap.
		Bitmap bitmap = (Bitmap) msg.obj;
		imageView.setImageBitmap(bitmap);
	}

}
