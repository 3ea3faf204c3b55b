/*
 * While running, this service keeps a 1x1 pixel OutKeepLayer attached as a non-focusable,
 * non-touchable system overlay window. onCreate sets the static running flag, creates the layer,
 * shows it through showOverlay and adds it through WindowManager; onDestroy clears the flag and
 * removes the view. The layer and flag are static, so other code can read running or call
 * showOverlay without a service reference; onBind returns null, so the service is only started.
 */
package com.tormelin.bookread.text;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class OutKeepService extends Service {
	public static final int OVERLAY_ID = 90;
	
	static WindowManager windowManager;
	static LayoutParams layoutParams;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private static OutKeepLayer overlayLayer;

	/**
	 * Does nothing until onCreate has created the layer, and again after onDestroy nulls it.
	 */
	public static void showOverlay() {
		if (overlayLayer!=null&&overlayLayer != null) {
			overlayLayer.setColor(1, 0, 0, 0);
			overlayLayer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		overlayLayer = new OutKeepLayer(this);
		// If the window manager refuses the overlay, the exception is printed and the service
		// keeps running without it.
		try {
			showOverlay();
			LayoutParams lp = new LayoutParams(1, 1,
					LayoutParams.TYPE_SYSTEM_OVERLAY,
					LayoutParams.FLAG_NOT_FOCUSABLE|LayoutParams.FLAG_NOT_TOUCHABLE|LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					PixelFormat.TRANSPARENT);
			((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).addView(overlayLayer, lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean running = false;
	@Override
	public void onDestroy() {
		running = false;
		try {
			if (overlayLayer != null) {
				((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlayLayer);
				overlayLayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
