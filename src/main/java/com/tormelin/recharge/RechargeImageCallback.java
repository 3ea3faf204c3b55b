/*
 * Puts the loaded banner bitmap into the activity's image view. It sets the view height so the
 * bitmap keeps its aspect ratio at the view's current width.
 */
package com.tormelin.recharge;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.tormelin.common.data.IDrawablePullover;

class RechargeImageCallback implements IDrawablePullover.DrawableCallback {
	final RechargeDataCallback pullCallback;
	
	RechargeImageCallback(RechargeDataCallback callback) {
		this.pullCallback = callback;
	}
	
	@Override
	public void onLoaded(int statusCode, Bitmap bitmap, String uri) {
		if (pullCallback.activity.bannerImage == null)
			return;
		
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		
		int cw = pullCallback.activity.bannerImage.getWidth();
		pullCallback.activity.bannerImage.getHeight();
		
		ViewGroup.LayoutParams params = pullCallback.activity.bannerImage.getLayoutParams();
		// Example: a 750x300 bitmap in a view 1080 wide gives a height of 1080/750*300 = 432. A
		// view not yet laid out has width 0 and gets height 0.
		params.height = (int)((float)cw/w*h);
		pullCallback.activity.bannerImage.setImageBitmap(bitmap);
		pullCallback.activity.bannerImage.setLayoutParams(params);
	}

}
