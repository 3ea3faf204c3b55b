/*
 * Waiting indicator added straight to the WindowManager as an overlay view. show(1) adds a small
 * layout, and any other type adds the large waiting layout with an optional message; dismiss
 * removes whichever views are present. runInBackground shows the large view, starts a
 * HandlerRunThread with the runnable and sets up a WaitingDismissHandler whose messages dismiss
 * the indicator. cancelable, fullScreen and the message are set through chained setters before
 * show.
 */
package com.tormelin.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityStack;

public class WaitingDialog {
	private Context context;
	/**
	 * Built lazily by runInBackground as a WaitingDismissHandler; any message sent to it dismisses
	 * this dialog.
	 */
	Handler handler;

	private WindowManager windowManager;
	private int messageResId;
	private View topView;
	private View smallView;
	private boolean cancelable;
	private boolean shown;
	private boolean fullScreen;

	public WaitingDialog(Context context) {
		this.context = context;
		cancelable = true;
		shown = false;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	public void runInBackground(Runnable runnable) {
		if (runnable != null) {

			// The handler is built on the thread calling runInBackground, so that thread needs a
			// Looper.
			if (handler == null)
				handler = new WaitingDismissHandler(this);
			show(0);
			new HandlerRunThread(this, runnable).start();
		}
	}

	public void show(int type) {
		// When the app is not in front nothing is added and shown stays false.
		if(!ActivityStack.isAppOnTop()){
			return;
		}
		try {
			// Locking on the window manager keeps show and dismiss on different threads from
			// interleaving on this instance.
			synchronized (windowManager) {
				int flag = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
				// A non-cancelable indicator takes no focus and receives no touches.
				if (!cancelable) {
					flag |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
				}
				switch (type) {
				case 1:
					if (smallView == null) {
						smallView = LayoutInflater.from(context).inflate(
								R.layout.small_waiting_layout, null);
					}
					LayoutParams layoutParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT,
							LayoutParams.TYPE_APPLICATION, flag,
							PixelFormat.TRANSLUCENT);

					// Full screen replaces the params with a match_parent size and a fixed flag
					// set, so the cancelable flags built above do not apply in this mode.
					if (fullScreen) {
						layoutParams = new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT,
								LayoutParams.TYPE_APPLICATION,
								LayoutParams.FLAG_NOT_FOCUSABLE
										| LayoutParams.FLAG_NOT_TOUCH_MODAL
										| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
								PixelFormat.TRANSLUCENT);
					}

					// Any failure from addView is caught and logged below, and shown is left
					// unchanged.
					windowManager.addView(smallView, layoutParams);
					break;

				default:
					if (topView == null) {
						topView = LayoutInflater.from(context).inflate(
								R.layout.waiting_layout, null);
					}
					// Only a positive resource id is set; otherwise the layout's own text stays.
					if (messageResId > 0) {
						TextView tipText = (TextView) topView
								.findViewById(R.id.identify_label);
						tipText.setText(messageResId);
					}
					layoutParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT,
							LayoutParams.TYPE_APPLICATION, flag,
							PixelFormat.TRANSLUCENT);

					if (fullScreen) {
						layoutParams = new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT,
								LayoutParams.TYPE_APPLICATION,
								LayoutParams.FLAG_NOT_FOCUSABLE
										| LayoutParams.FLAG_NOT_TOUCH_MODAL
										| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
								PixelFormat.TRANSLUCENT);
					}

					windowManager.addView(topView, layoutParams);
					break;
				}
				shown = true;
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	public void dismiss() {
		try {
			synchronized (windowManager) {
				if (topView != null) {
					try {
						// If removing a view fails the method returns at once, leaving the other
						// view attached and shown and fullScreen unchanged.
						windowManager.removeView(topView);
					} catch (Exception e) {
						Logger.warn(e);
						return;
					}
					// The reference is dropped after removal, so the next show inflates a fresh
					// view.
					topView = null;
				}
				if (smallView != null) {
					try {
						windowManager.removeView(smallView);
					} catch (Exception e) {
						Logger.warn(e);
						return;
					}
					smallView = null;
				}
				shown = false;
				// fullScreen is reset on each full dismiss, so it must be set again before the
				// next show.
				fullScreen = false;
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	public WaitingDialog setCancelable(boolean cancelable) {

		this.cancelable = cancelable;
		return this;
	}

	public WaitingDialog setFullScreen(boolean fullScreen) {

		this.fullScreen = fullScreen;
		return this;
	}

	public WaitingDialog setMessage(int messageResId) {
		this.messageResId = messageResId;
		return this;
	}

	public boolean isShowing() {
		return shown;
	}

	/**
	 * Shows how far the work has got after the message of the large view, e.g. "Deleting 40%";
	 * 0 or less shows the message alone.
	 */
	public WaitingDialog setProgress(int progress) {
		// With progress 0 and no message, the text is left as it is.
		if (topView != null && (progress > 0 || messageResId > 0)) {
			TextView tipText = (TextView) topView.findViewById(R.id.identify_label);
			if (tipText != null) {
				CharSequence message = messageResId > 0 ? context.getText(messageResId) : "";
				// With no message and progress 40, the text becomes " 40%", since an empty message
				// still gets the space.
				tipText.setText(progress > 0 ? message + " " + progress + "%" : message);
			}
		}
		return this;
	}
}
