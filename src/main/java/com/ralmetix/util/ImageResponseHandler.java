package com.ralmetix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralmetix.net.RequestBody;
import com.ralmetix.payment.CallbackResult;
import com.ralmetix.payment.MessageRouter;

/*package*/ class ImageResponseHandler implements MessageRouter.ErrorNotifyListener {

	final ImageLoader loader;
	
	ImageResponseHandler(ImageLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void onEvent(Object object) {
		// Ignores anything that is not a CallbackResult, including null.
		if (object == null || !(object instanceof CallbackResult))
			return;
		
		CallbackResult result = (CallbackResult) object;
		
		byte[] buffer = ((RequestBody) result.payload).getBody();
		if (buffer != null) {
			// A body that does not decode gives a null bitmap, which DisplayRunnable then skips.
			final Bitmap bitmap = BitmapFactory.decodeByteArray(((RequestBody) result.payload).getBody(), 0,
					buffer.length);	
			
			final ImageLoader.PendingImage image = (ImageLoader.PendingImage) result.extraData;
			// The view update is posted to the main looper, since views must be touched on the UI
			// thread. The shared slot is filled only when the post runs, so an answer that comes
			// before it runs cannot overwrite this one.
			ImageLoader.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					loader.currentImage = image;
					loader.currentBitmap = bitmap;
					loader.displayRunnable.run();
				}
			}); 
		}
	}
}
