/*
 * Base for bottom-anchored popups whose subclasses supply the content view and a view holder. The
 * constructor inflates the content through createContentView and sets the window up as full-width,
 * focusable and closable by outside touches. It then builds the holder and calls its initViews
 * with that content view, so both factories run inside this constructor, before the subclass's own
 * field initializers and constructor body. Opening dims the host through setWindowAlpha(128), and
 * PopupDismissListener passes 0 before calling the onDismissed hook.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tormelin.AlphaSettable;
import com.tormelin.R;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

public
abstract
class BasePopupWindow<VH extends BasePopupWindow.ViewInitializer> extends PopupWindow {
	public Context context;
	private VH holder;

	public BasePopupWindow(Context context) {
		super(context);
		this.context = context;
		View view = createContentView(context);
		setContentView(view);
		setFocusable(true);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.Recharge_popupwindow);

		// A non-null background lets the popup react to outside touches and the back key on
		// platform versions that need one for setOutsideTouchable to take effect.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);

		// Allows a soft keyboard for input fields inside the popup, with the window resized around
		// it.
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		holder = createViewHolder();
		holder.initViews(view);

		setWindowAlpha(128);

		setOnDismissListener(new PopupDismissListener(this));
	}

	protected abstract View createContentView(Context context);

	protected abstract VH createViewHolder();

	/**
	 * Walks up getParent to the top-level activity so that the outermost container gets the call.
	 * A non-Activity context, or a top activity that is not AlphaSettable, makes this do nothing.
	 */
	protected void setWindowAlpha(int alpha) {
		Activity activity = null;

		if (context instanceof Activity) {
			activity = (Activity) context;

			while (activity.getParent() != null) {
				activity = activity.getParent();
			}
		}

		if (activity instanceof AlphaSettable) {
			((AlphaSettable)activity).setAlpha(alpha);
		}
	}

	protected void onDismissed() { }

	protected VH getHolder() {
		return holder;
	}

	// region common functions
	public void loadAvatar(ImageView headImage, View vip) {
		// Without a session the default avatar is shown and the vip badge is hidden.
		UserInfo2 userInfo2 = UserSessionManager.getCurrentSession();
		if (userInfo2 != null) {
			DrawablePullerProvider.getInstance().pullForImageView(
				userInfo2.getUserHeadImg(),
				R.drawable.default_avatar,
				headImage
			);
		} else {
			headImage.setImageResource(R.drawable.default_avatar);
		}

		if (vip != null) {
			vip.setVisibility(((userInfo2 != null)  &&  userInfo2.isVip) ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Returns the number followed by the currency string, with only the digits coloured; for 120
	 * the span covers characters 0 to 3.
	 */
	protected CharSequence buildBalanceText(Context context, int value) {
		String valueStr = String.valueOf(value);
		String money = valueStr + context.getString(R.string.present_yuebi);
		SpannableString textStr = new SpannableString(money);
		textStr.setSpan(
            new ForegroundColorSpan(
                context.getResources().getColor(R.color.uniform_text_5)
            ), 0, valueStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE
		);
		return textStr;
	}

	public void showAtBottom() {
		// The cast requires an Activity context. Any failure here, a ClassCastException included,
		// is logged and the popup is simply not shown.
		try {
			showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		} catch (Throwable e) {
			LogUtil.error(e);
		}
	}

	// endregion

	// region interfaces
	public static
	interface ViewInitializer {
		void initViews(View root);
	}
	// endregion
}
