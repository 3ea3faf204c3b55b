/*
 * Shows a voice playback badge in its own window at the bottom right, with a cover, book name,
 * times and a clip-drawable progress bar. The constructor registers with the float registry and
 * with a receiver for progress, stop and edge broadcasts. The receiver builds the window on the
 * first progress event, shows it and updates the holder, and removes the window on stop. showFloat
 * does nothing while an ad is showing or while paused, and pause() and resume() hide and show the
 * badge through the registry.
 */
package com.tormelin.floating;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookshelf.SuspendingView;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.home.AdvManager2;
import com.tormelin.home.Changdu;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;
import com.tormelin.util.AppUtil;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

/**
 *说明：听书浮窗
 */
public class VoiceFloatView extends FloatView implements SuspendingView.PositionProvider {
	private View voiceView = null;
	/**
	 * Null before the first progress broadcast and again after removeFloat. It is package-visible
	 * for the click listener and the receiver.
	 */
	SuspendingView suspendingView = null;
	private WindowManager windowManager = null;
	Context context;

	private View anchorView;

	private AdvManager2 controller;

	private View.OnClickListener clickListener = new VoiceFloatClickListener(
			this);

	/**
	 * Built during field initialization, so it exists before init() registers it.
	 */
	private MediaPlayReceiver receiver = new VoiceFloatReceiver(this);

	/**
	 * Action URL from the latest progress broadcast that carried one; a tap opens it.
	 */
	String action;

	/**
	 * Registration and receiver setup happen here; the window is created only on the first
	 * progress broadcast.
	 */
	public VoiceFloatView(Changdu context, View anchorView,
			AdvManager2 controller) {
		this.context = context;
		this.anchorView = anchorView;
		this.controller = controller;
		FloatRegistry.getInstance().register(this);
		init();
	}

	/**
	 * Failures are logged, not thrown.
	 */
	public void registerReceivers() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(MediaPlayReceiver.ACTION_PLAY_PROGRESS);
			filter.addAction(MediaPlayReceiver.ACTION_PLAY_STOP);
			filter.addAction(Changdu.ACTION_FLOAT_TO_EDGE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(receiver, filter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(receiver, filter);
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	/**
	 * Failures are logged rather than thrown, for example when the receiver was not registered.
	 */
	public void unregisterReceivers() {
		try {
			if (context != null) {
				context.unregisterReceiver(receiver);
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	private void init() {
		registerReceivers();
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	public void initView() {
		// Idempotent while voiceView exists. The holder binds to the freshly inflated views.
		if (voiceView != null) {
			return;
		}
		createFloatView();
		holder = new VoiceFloatHolder(voiceView);
	}

	private void createFloatView() {
		try {
			// Both fields null means no window exists yet, so a repeat call never adds a second
			// window.
			if (voiceView == null && suspendingView == null) {
				voiceView = LayoutInflater.from(context).inflate(
						R.layout.voicefloatlayout, null);
				voiceView.setOnClickListener(clickListener);
				LayoutParams mParams = new LayoutParams();
				if (anchorView != null && anchorView.getWindowToken() != null) {
					mParams.type = LayoutParams.TYPE_APPLICATION_PANEL;
					mParams.token = anchorView.getWindowToken();
				} else {
					mParams.type = LayoutParams.TYPE_APPLICATION;
				}
				mParams.format = PixelFormat.RGBA_8888;
				mParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
						| LayoutParams.FLAG_NOT_TOUCH_MODAL
						| LayoutParams.FLAG_LAYOUT_NO_LIMITS;
				mParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				mParams.width = LayoutParams.WRAP_CONTENT;
				mParams.height = LayoutParams.WRAP_CONTENT;
				suspendingView = new SuspendingView(context, windowManager,
						mParams, this);
				suspendingView.addView(voiceView);
				// Hidden before it is added; showFloat makes it visible.
				hideFloat();
				// x 0 and y at the visible offset are measured from the right and bottom edges.
				mParams.x = 0;
				mParams.y = getVisibleOffset();
				windowManager.addView(suspendingView, mParams);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	VoiceFloatHolder holder;

	class VoiceFloatHolder {
		RoundedImageView headerImage;
		private TextView nameView;
		private TextView progressText;
		/**
		 * Progress layer clipped by its level, 0 to 10000.
		 */
		private ClipDrawable progressDrawable;
		IDrawablePullover pullover = DrawablePullerProvider.getInstance();
		/**
		 * Last requested cover URL, so repeated broadcasts don't reload the same image.
		 */
		String coverUrl;
		String lastTitle;

		public VoiceFloatHolder(View view) {
			headerImage = (RoundedImageView) view.findViewById(R.id.header_img);
			headerImage.setBorderWidth(2f);
			headerImage.setOval(true);
			headerImage.setBorderColor(ColorStateList.valueOf(Color.WHITE));
			nameView = (TextView) view.findViewById(R.id.book_name);
			progressText = (TextView) view.findViewById(R.id.string_pro);
			LayerDrawable layerDrawable = (LayerDrawable) view
					.findViewById(R.id.bg_pro).getBackground();
			progressDrawable = (ClipDrawable) layerDrawable
					.findDrawableByLayerId(R.id.clip);
		}

		public void setCover(String url) {
			// Compared ignoring case; an empty URL keeps the current cover. The URL is recorded
			// when the request starts, not when the image loads.
			if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase(coverUrl)) {
				int width = AppUtil.dpToPxDensity(40);
				int height = AppUtil.dpToPxDensity(40);
				pullover.pullDrawable(context, url, R.drawable.default_cover,
						width, height, new CoverLoadCallback(this));
				coverUrl = url;
			}
		}

		public void setBookName(String name) {
			if (!TextUtils.isEmpty(name)
					&& !name.equalsIgnoreCase(lastTitle)) {
				nameView.setText(name);
			}
		}

		public void setProgress(int nowTime, int totalTime) {
			String time = formatTime(nowTime) + " / " + formatTime(totalTime);
			progressText.setText(time);
			// For example, 90 of 360 seconds shows 01:30 / 06:00 and level 2500. A totalTime of 0
			// gives Infinity, which is clamped to 10000, or NaN when nowTime is also 0, which
			// casts to level 0.
			float curProgress = (float) nowTime / totalTime * 10000;
			if (curProgress > 10000) {
				curProgress = 10000;
			}
			if (curProgress < 0) {
				curProgress = 0;
			}
			progressDrawable.setLevel((int) curProgress);
		}

		/**
		 * Minutes are taken within the hour and each part is padded to two digits, so 3725 seconds
		 * prints 02:05.
		 */
		private String formatTime(int second) {
			StringBuffer stringBuffer = new StringBuffer();
			int subMinute = second % (60 * 60) / 60;
			stringBuffer
					.append(subMinute >= 10 ? subMinute + ":" : "0" + subMinute
							+ ":");
			int subSeconds = second % (60 * 60) % 60;
			stringBuffer.append(subSeconds >= 10 ? subSeconds : "0"
					+ subSeconds);
			return stringBuffer.toString();
		}

		public void update(String bookName, String url, int nowTime,
				int totalTime) {
			setCover(url);
			setBookName(bookName);
			setProgress(nowTime, totalTime);
		}
	}

	/**
	 * Returns early while an ad is showing or the float is paused. A float that becomes visible
	 * moves to its visible offset; one that is already visible stays where it is.
	 */
	public void showFloat() {
		if (controller != null && controller.isAdShowing()) {
			return;
		}
		if (paused) {
			return;
		}
		if (suspendingView != null
				&& suspendingView.getVisibility() != View.VISIBLE) {
			suspendingView.setVisibility(View.VISIBLE);
			updatePosition();
		}
	}

	public void updatePosition() {
		if (suspendingView != null) {
			suspendingView.moveToFromTask(0, getVisibleOffset(), null);
		}
	}

	public void hideFloat() {
		if (suspendingView != null) {
			suspendingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the container, view and holder even if removal fails, so the next progress broadcast
	 * builds a new window.
	 */
	public void removeFloat() {
		if (suspendingView != null && windowManager != null) {
			try {
				windowManager.removeView(suspendingView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			suspendingView = null;
			voiceView = null;
			holder = null;
		}
	}

	@Override
	public int getEdgeOffset() {
		// For example, a badge 100px wide gives 70. This needs the view to exist.
		return (int) (voiceView.getWidth() * 0.7f);
	}

	@Override
	public int getVisibleOffset() {
		// offsetY from the base class plus 50dp; for example, offsetY 0 at 3x density gives 150.
		return offsetY +  0 + AppUtil.dpToPxDensity(50);
	}

	@Override
	public void onScrolled(float factor) {
		if (voiceView == null)
			return;
		if (Build.VERSION.SDK_INT >= 11) {
			voiceView.setAlpha(factor);
		}
	}

	public boolean isFloatShowing() {
		if (suspendingView != null) {
			return suspendingView.isHidden();
		} else {
			return false;
		}
	}

	public void stopSuspending() {
		if (suspendingView != null) {
			suspendingView.hideToEdge();
		}
	}

	@Override
	public void resume() {
		super.resume();
		showFloat();
	}

	@Override
	public void pause() {
		super.pause();
		hideFloat();
	}

	/**
	 * The window goes first, then the registry entry, then the receiver; the window is removed
	 * even if unregistering later fails.
	 */
	public void destroy() {
		removeFloat();
		FloatRegistry.getInstance().unregister(this);
		unregisterReceivers();
	}
}
