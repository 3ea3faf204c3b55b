/*
 * Background thread that decodes a bitmap from the url scaled to the given width and height, then
 * posts it to the handler as a message with what 0x01 and the bitmap as obj.
 */
package com.tormelin.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class BitmapLoaderThread extends Thread {

	final String url;
	final int width;
	final int height;
	final Handler handler;
	
	BitmapLoaderThread(String url, int width, int height, Handler handler) {
		this.url = url;
		this.width = width;
		this.height = height;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		Bitmap bitmap = AppUtil.decodeScaledBitmap(url, width, height);
		// When decoding gives null no message is sent, so the handler never hears of the failure.
		if (bitmap != null) {
			Message result = handler.obtainMessage(0x01, bitmap);
			handler.sendMessage(result);
		}
	}

}
