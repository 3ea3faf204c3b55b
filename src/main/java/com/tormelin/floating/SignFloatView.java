/*
 * Shows a sign-in badge in its own window at the bottom right. The window is tied to the anchor
 * view's window when that window has a token. show() builds the floating container, registers a
 * receiver for the move-to-edge broadcast and adds the window hidden. loadSign and
 * loadSignTemporarily fetch a campaign image; their callbacks set it as the background, mark the
 * container id 2, and reveal it either now or after a delay. The container id tells the skin sign
 * (1) from a campaign image (2), and it decides whether a text tip appears and whether the
 * background size counts. pause() records visibility so that resume() can reveal the sign again.
 */
package com.tormelin.floating;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.tormelin.R;
import com.tormelin.bookshelf.SuspendingView;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.os.ViewBackgrounds;
import com.tormelin.skin.SkinManager;
import com.tormelin.task.UpdateChecker;
import com.tormelin.util.AppUtil;

/**
 *说明：处理悬浮签到&引导图
 */
public class SignFloatView extends FloatView implements SuspendingView.PositionProvider {

	/**
	 * Floating container, created in show(). It is package-visible so that the callback, task and
	 * thread classes can reach it.
	 */
	SuspendingView suspendingView;
	private View anchorView;
	private WindowManager windowManager;
	private UpdateChecker dataSource;
	/**
	 * Inflated sign layout inside the container. A non-null value also makes show() return at
	 * once, so the window is built only once.
	 */
	private View signView;
	/**
	 * Separate text tip window added to the window manager; null while no tip is shown.
	 */
	private View signTipView;
	private IDrawablePullover pullover;
	private Context context;

	/**
	 * Registered in show(); unregistered and cleared in destroy().
	 */
	private ActionReceiver actionReceiver;

	/**
	 * Fraction of the background width that getEdgeOffset reports.
	 */
	private final float widthRatio = 0.666f;

	/**
	 * Visibility captured in pause(), so that resume() knows whether to reveal the sign again.
	 */
	boolean wasShowing;

	/**
	 * 显示时长：4秒
	 */
	protected static final long HIDE_DELAY_MS = 4000;

	/**
	 * Registers with the shared registry so that pauseAll and resumeAll reach this float. Nothing
	 * is shown until show() runs.
	 */
	public SignFloatView(Context context, View anchorView,
			UpdateChecker dataSource) {
		this.context = context;
		this.anchorView = anchorView;
		this.dataSource = dataSource;
		FloatRegistry.getInstance().register(this);
		initServices();
	}

	private void initServices() {
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		pullover = DrawablePullerProvider.getInstance();
	}

	public void show(OnClickListener listener) {
		if (signView != null)
			return;
		try {
			LayoutParams layoutParams = new LayoutParams();
			// A panel window bound to the anchor's token when the anchor is attached; otherwise a
			// plain application window.
			if (anchorView != null && anchorView.getWindowToken() != null) {
				layoutParams.type = LayoutParams.TYPE_APPLICATION_PANEL;
				layoutParams.token = anchorView.getWindowToken();
			} else {
				layoutParams.type = LayoutParams.TYPE_APPLICATION;
			}
			layoutParams.format = PixelFormat.RGBA_8888;
			// Not focusable and not touch-modal, so key input and touches outside the badge still
			// reach the activity. The no-limits flag lets the badge sit partly off screen.
			layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			// With bottom-right gravity, x and y are offsets from the right and bottom edges.
			layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			suspendingView = new SuspendingView(context, windowManager,
					layoutParams, this);

			actionReceiver = new ActionReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Changdu.ACTION_FLOAT_TO_EDGE);
			// From API 33, a runtime receiver must state whether it is exported; this one is not.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(actionReceiver, intentFilter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(actionReceiver, intentFilter);
			}
			setSuspendingId(1);
			suspendingView.setOnClickListener(listener);
			signView = LayoutInflater.from(context).inflate(
					R.layout.float_layout, null);
			LayoutParams signParams = new LayoutParams();
			signParams.gravity = Gravity.CENTER;
			DisplayMetrics metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(metrics);
			// y is set only when the display reports a nonzero size.
			if (metrics.widthPixels > 0 && metrics.heightPixels > 0) {
				layoutParams.x = 0;
				layoutParams.y = getVisibleOffset();
			}
			suspendingView.addView(signView, signParams);
			if (dataSource != null && !dataSource.isPending()) {
				suspendingView.wakeUp();
			}
			// Added as GONE; showSign or a load callback makes it visible later.
			hide();
			windowManager.addView(suspendingView, layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void displaySuspending() {
		suspendingView.wakeUp();
	}

	/** A touch on the screen wakes the sign that has moved aside. */
	public void onUserTouch() {
		if (suspendingView != null) {
			displaySuspending();
		}
	}

	/** Shows the sign (the skin's, when signing is shown) or hides it. */
	public void showSignButton(boolean visible) {
		if (visible) {
			showSign();
		} else {
			hide();
		}
	}

	/** 0 hidden, 1 waiting to show, 2 shown. */
	public int getShowState() {
		if (suspendingView == null || suspendingView.getVisibility() != View.VISIBLE) {
			return 0;
		}
		return suspendingView.isWaiting() ? 1 : 2;
	}

	public void hide() {
		if (suspendingView != null) {
			suspendingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Reloads the campaign image without forcing, so a waiting container defers the reveal.
	 */
	public void refresh() {
		loadSign(false);
	}

	public void loadSign(boolean immediate) {
		if (suspendingView == null || signView == null)
			return;
		// A disabled campaign returns without hiding, leaving whatever is already shown in place.
		if (!AppUtil.isSuspendingCampaignShow()) {
			return;
		}
		String imgUrl = AppUtil.getSuspendingCampaignImg();
		if (TextUtils.isEmpty(imgUrl) || pullover == null) {
			hide();
			return;
		}
		// The image is requested at 120dp square. SignLoadCallback installs it and passes
		// immediate on to revealSign.
		int size = AppUtil.dpToPxDensity(120);
		pullover.pullDrawable(context, imgUrl, 0, size, size, 0,
				new SignLoadCallback(this, immediate));
	}

	/**
	 * Unlike loadSign, this ignores the campaign switch and does not hide on an empty URL.
	 * SignShowCallback sets the image and reveals it after HIDE_DELAY_MS.
	 */
	public void loadSignTemporarily() {
		if (suspendingView == null || signView == null)
			return;
		String imgUrl = AppUtil.getSuspendingCampaignImg();
		if (TextUtils.isEmpty(imgUrl) || pullover == null) {
			return;
		}
		int size = AppUtil.dpToPxDensity(120);
		pullover.pullDrawable(context, imgUrl, 0, size, size, 0,
				new SignShowCallback(this));
	}

	/**
	 * Clears any resource background first, then wraps the bitmap with the context's resources so
	 * that density scaling applies.
	 */
	void setBitmap(Bitmap bitmap) {
		if (signView != null) {
			signView.setBackgroundResource(0);
		}
		Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		ViewBackgrounds.setBackground(signView, drawable);
	}

	/**
	 * Package-visible entry point for HideSignTask and resume(). It never forces, so a waiting
	 * container defers the reveal.
	 */
	final void displaySignAfterLoad() {
		revealSign(false);
	}

	public void removeSignTip() {
		if (signTipView == null)
			return;
		// Removal errors are swallowed, and the field is cleared either way, so a new tip can
		// still be added.
		try {
			windowManager.removeView(signTipView);
		} catch (Throwable e) {
		}
		signTipView = null;
	}

	public void showSign() {
		showSkinSign(true);
	}

	/**
	 * 皮肤图片
	 */
	public void showSkinSign(boolean directly) {
		if (suspendingView == null)
			return;
		// revealSign runs before setSuspendingId(1), so showSignTip inside it still sees the
		// previous id; a tip appears only if the id was already 1.
		if (AppUtil.isSuspendingSignShow()) {
			ViewBackgrounds.setBackground(signView,
					SkinManager.getInstance().getDrawable("sign_01"));
			revealSign(directly);
			setSuspendingId(1);
		}
	}

	/**
	 * When the container is waiting and the call is not forced, the work goes to ShowSignThread,
	 * which blocks until the wait ends and then posts the same steps. Otherwise the method clears
	 * waiting and does the steps now.
	 */
	public void revealSign(boolean directly) {
		if (suspendingView.isWaiting() && !directly) {
			ShowSignThread subThread = new ShowSignThread(this);
			subThread.start();
		} else {
			suspendingView.setWait(false);
			suspendingView.setVisibility(View.VISIBLE);
			positionSuspending();
			showSignTip();
			// Same guide state value that ShowSignTask sets on the deferred path.
			Changdu.guideState = 3;
		}
	}

	/**
	 * 弹出文字提示
	 */
	final void showSignTip() {
		// Skipped unless the data helper asks for a tip and the container carries id 1.
		if (!NdDataHelper.isNeedSignTip())
			return;

		if (suspendingView == null
				|| suspendingView.getId() != 1) {
			return;
		}
		LayoutParams signParams = new LayoutParams();
		if (anchorView != null && anchorView.getWindowToken() != null) {
			signParams.type = LayoutParams.TYPE_APPLICATION_PANEL;
			signParams.token = anchorView.getWindowToken();
		} else {
			signParams.type = LayoutParams.TYPE_APPLICATION;
		}
		signParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;

		signParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		signParams.format = PixelFormat.RGBA_8888;
		signParams.width = LayoutParams.WRAP_CONTENT;
		// Any earlier tip is removed first, so at most one tip window exists.
		removeSignTip();
		signTipView = View.inflate(context, R.layout.float_text, null);
		// The tip's height matches the sign background height, and x reuses that same value,
		// offsetting the tip from the right edge by it.
		signParams.height = getBackgroundHeight();
		signParams.x = signParams.height;
		signParams.y = getVisibleOffset();
		try {
			windowManager.addView(signTipView, signParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void positionSuspending() {
		// Under bottom-right gravity, x 0 puts the container flush with the right edge.
		suspendingView.moveToFromTask(0, getVisibleOffset(), null);
	}

	@Override
	public int getEdgeOffset() {
		return (int) (getBackgroundWidth() * widthRatio);
	}

	@Override
	public int getVisibleOffset() {
		// 获取签到图片背景距离窗口下面的顶端距离
		int padingHeight = AppUtil.dpToPxDensity(50);

		int bgHeight = getBackgroundHeight();
		int signHeight = getSignHeight();
		int rePadding = 0;
		// Only an Activity context adds the navigation bar height.
		if (context instanceof Activity) {
			rePadding = SmartBarUtils.getSystemNavigationBarHeight((Activity) context);
		}

		// Example: 50dp as 150px, sign height 200, background height 200, no navigation bar: 150 +
		// 200/200 × (200 × 0.555) = 261. A background height of 0 or -1 counts as equal to the
		// sign height.
		float scale = bgHeight > 0 ? signHeight / (float) bgHeight : 1f;
		return rePadding + (int) (padingHeight
				+ scale * (signHeight * heightRatio));
	}

	/**
	 * Fraction of the sign height added above the bottom padding in getVisibleOffset. It is set at
	 * construction, before any method can read it.
	 */
	private final float heightRatio = 0.555f;

	@Override
	public void onScrolled(float factor) {
		// Fades the sign to the given alpha; setAlpha needs API 11.
		if (signView == null)
			return;
		if (Build.VERSION.SDK_INT >= 11) {
			signView.setAlpha(factor);
		}
	}

	/**
	 * Uses the bundled sign_01 drawable, not the skin drawable actually set as the background.
	 */
	public int getSignHeight() {
		Resources resources = context.getResources();
		Drawable drawable = resources.getDrawable(R.drawable.sign_01);
		if (drawable == null)
			return 0;
		return drawable.getIntrinsicHeight();
	}

	/**
	 * Returns 0 when the container is hidden or the sign has no background, the intrinsic height
	 * for ids 1 and 2, and -1 for any other id.
	 */
	public int getBackgroundHeight() {
		int height = 0;

		if (signView != null) {
			Drawable drawable = signView.getBackground();
			if (suspendingView.getVisibility() == View.VISIBLE
					&& drawable != null) {
				height = drawable.getIntrinsicHeight();
				if (suspendingView.getId() == 1
						|| suspendingView.getId() == 2) {
					return height;
				} else {
					return -1;
				}
			}
		}
		return height;
	}

	/**
	 * Follows the same rule as getBackgroundHeight for width, but needs show() to have inflated
	 * signView first.
	 */
	public int getBackgroundWidth() {
		int width = 0;

		Drawable drawable = signView.getBackground();
		if (suspendingView.getVisibility() == View.VISIBLE && drawable != null) {
			width = drawable.getIntrinsicWidth();
			if (suspendingView.getId() == 1
					|| suspendingView.getId() == 2) {
				return width;
			} else {
				return -1;
			}
		}
		return width;
	}

	/**
	 * The edge methods below delegate to the container and need show() to have run.
	 */
	public void stopSuspending() {
		suspendingView.hideToEdge();
	}

	public boolean isSuspending() {
		return suspendingView.isHidden();
	}

	public void resumeSuspending() {
		suspendingView.showFromEdge();
	}

	/**
	 * 高亮显示悬浮签到图片
	 */
	public void highlightSign() {
		if (signView == null)
			return;
		// Swaps in the skin's sign_02 drawable without changing the id.
		Drawable drawable = SkinManager.getInstance().getDrawable("sign_02");
		ViewBackgrounds.setBackground(signView, drawable);
	}

	/**
	 * Unregisters first so that registry-wide pause and resume stop reaching this float. Then it
	 * removes the tip and the container window at once, drops the sign background, and unregisters
	 * the receiver once.
	 */
	public void destroy() {
		FloatRegistry.getInstance().unregister(this);
		removeSignTip();
		if (windowManager != null && suspendingView != null) {
			windowManager.removeViewImmediate(suspendingView);
			signView.setBackgroundDrawable(null);
		}
		if (actionReceiver != null) {
			context.unregisterReceiver(actionReceiver);
			actionReceiver = null;
		}
	}

	/**
	 * The view id doubles as the sign state: 1 for the skin sign, 2 for a loaded campaign image.
	 */
	public void setSuspendingId(int id) {
		if (suspendingView != null) {
			suspendingView.setId(id);
		}
	}

	public int getSuspendingId() {
		if (suspendingView != null) {
			return suspendingView.getId();
		}

		return 0;
	}

	@Override
	public void resume() {
		super.resume();
		if (wasShowing) {
			displaySignAfterLoad();
		}
	}

	@Override
	public void pause() {
		// Captured before hide(), so the visibility from before the pause is kept.
		wasShowing = suspendingView != null
				&& suspendingView.getVisibility() == View.VISIBLE;
		super.pause();
		hide();
	}

	/**
	 * On the edge broadcast, only a campaign image (id 2) tucks to the edge; the skin sign stays
	 * where it is.
	 */
	class ActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (suspendingView == null) {
				return;
			}
			if (getSuspendingId() == 2) {
				suspendingView.hideToEdge();
			}
		}

	}

	/**
	 * Bottom offset plus background height. For example, an offset of 261 and a 200px background
	 * give 461.
	 */
	public int getTotalHeight() {
		return getVisibleOffset() + getBackgroundHeight();
	}
}
