package com.tormelin.common;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

/**
 * easy way to show top menu in any Activities.
 */
public class TextMenuBar {

	public static final String[] MENU_ICON_SELECTORS = new String[] { "text_top_search_selector",
			"text_top_createcut_selector", "text_top_updatetip_selector", "text_top_present_selector",
			"text_top_error_report" };
	/**
	 * menu root view
	 */
	private View rootView;
	private TextView[] items;
	private boolean ready = false;
	private int itemCount = 0;
	private TextView heightSpacer;
	String[] iconSelectors;

	/**
	 * edit text menu item.
	 * 
	 * @param host
	 *            Activity of text view(need content view instance)
	 * @param textStringIds
	 *            text of the items.
	 * @param iconSelectors
	 *            selectors of the items.
	 * @param clickListeners
	 *            OnClickListener of the items.
	 */
	public TextMenuBar(Activity host, int[] textStringIds, String[] iconSelectors, View.OnClickListener[] clickListeners) {

		// A mismatch only leaves ready false for now; buildMenu still runs and sets ready to true
		// at its end.
		if (null == host || textStringIds.length != iconSelectors.length
				|| iconSelectors.length != clickListeners.length) {
			ready = false;
		}
		// Item count follows textStringIds, so iconSelectors and clickListeners must be at least
		// as long or the loop throws.
		itemCount = textStringIds.length;
		this.iconSelectors = iconSelectors;
		buildMenu(host, textStringIds, iconSelectors, clickListeners);

	}

	private void buildMenu(Activity host, int[] textStringIds, String[] iconSelectors, View.OnClickListener[] clickListeners) {
		rootView = View.inflate(host, R.layout.text_common_menu, null);

		heightSpacer = (TextView) rootView.findViewById(R.id.top_height);
		LinearLayout.LayoutParams paramsHeightSpacer = (LinearLayout.LayoutParams) heightSpacer.getLayoutParams();

		if (paramsHeightSpacer != null) {
			// The menu lies in the content view from its top, as the reader's top bar does, and
			// that bar's height already holds the status bar's room when the bars are translucent.
			paramsHeightSpacer.height = SmartBarUtils.getNavigationBarHeight(host);

			heightSpacer.setLayoutParams(paramsHeightSpacer);
		}

		android.widget.LinearLayout.LayoutParams marginParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		marginParams.gravity = Gravity.RIGHT | Gravity.TOP;
		rootView.setVisibility(View.GONE);

		// The menu is added on top of the existing content view and starts hidden.
		host.addContentView(rootView, marginParams);

		items = new TextView[itemCount];
		// add items into container
		LinearLayout contain = (LinearLayout) rootView.findViewById(R.id.common_menu_contain);

		LinearLayout.LayoutParams weightLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		weightLp.weight = 1f;

		LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_PX, 1f));
		dividerLp.leftMargin = (int) AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_PX, 2f);

		for (int i = 0; i < itemCount; i++) {
			TextView item = new TextView(host);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setOnClickListener(clickListeners[i]);
			item.setTextColor(host.getResources().getColorStateList(R.color.text_color_selector));
			item.setText(textStringIds[i]);

			try {
				// A missing icon drawable is logged and the item keeps its text without an icon.
				Drawable drawable = ThemeResources.getDrawable6(iconSelectors[i], true);
				item.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			item.setCompoundDrawablePadding(AppUtil.dpToPx(10f));
			item.setPadding(AppUtil.dpToPx(5f), AppUtil.dpToPx(7f), AppUtil.dpToPx(5f), AppUtil.dpToPx(7f));
			contain.addView(item, weightLp);

			items[i] = item;
		}

		// Set only after every item is built; the item methods below do nothing until then.
		ready = true;
	}

	/**
	 * top menu is visible.
	 */
	public boolean isVisible() {
		return rootView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 
	 * @param paddingTop
	 */
	public void setTopPadding(int paddingTop) {
		if (rootView != null) {
			rootView.setPadding(0, paddingTop, 0, 0);
			rootView.invalidate();
		}
	}

	/**
	 * update each item's click event.text
	 * 
	 * @param index
	 * @param iconRes
	 * @param textId
	 * @param l
	 */
	public void updateItem(int index, int iconRes, int textId, View.OnClickListener l) {
		if (ready && rootView != null) {
			// The index is not range checked; out of range throws ArrayIndexOutOfBoundsException.
			items[index].setText(textId);
			items[index].setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
			items[index].setCompoundDrawablePadding(AppUtil.dpToPx(10f));
			items[index].setOnClickListener(l);
		}
	}

	/**
	 * 
	 * @param index
	 * @param iconRes
	 */
	public void setItemIcon(int index, int iconRes) {
		if (ready && rootView != null) {
			try {
				items[index].setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @param index
	 * @param isClick
	 */
	public void setItemSelected(int index, boolean isClick) {
		if (ready && rootView != null) {
			try {
				items[index].setSelected(isClick);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * set item text color.
	 * 
	 * @param index
	 * @param color
	 */
	public void setItemTextColor(int index, int color) {
		if (ready && rootView != null) {
			items[index].setTextColor(color);
		}
	}

	/**
	 * 
	 * @param res
	 */
	public void setBackground(int res) {
		if (rootView != null) {
			rootView.findViewById(R.id.common_menu_contain).setBackgroundResource(res);
		}
	}

	/**
	 * 
	 * @param index
	 * @param l
	 * @param t
	 * @param r
	 * @param b
	 */
	public void setItemPadding(int index, int l, int t, int r, int b) {
		if (ready && rootView != null) {
			items[index].setPadding(l, t, r, b);
		}
	}

	/**
	 * show text menu.
	 * 
	 * @param host
	 */
	public void showMenu(Activity host) {
		if (ready && rootView != null) {
			rootView.findViewById(R.id.common_menu_contain).startAnimation(
					AnimationUtils.loadAnimation(host, R.anim.fade_in_text_top));
			rootView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * hide text menu.
	 * 
	 * @param host
	 */
	public void hideMenu(Activity host) {
		if (ready && rootView != null) {
			rootView.findViewById(R.id.common_menu_contain).startAnimation(
					AnimationUtils.loadAnimation(host, R.anim.fade_out_text_top));
			rootView.setVisibility(View.GONE);
		}
	}

	/**
	 * get item count
	 */
	public int getItemCount() {
		return itemCount;

	}

	/**
	 * Apply the item icons and text colors for the given mode.
	 * 
	 * @param isNight
	 */
	public void applyNightMode(boolean isNight) {

		// Assumes iconSelectors has at least items.length entries and that buildMenu has run.
		for (int i = 0; i < items.length; i++) {
			items[i].setCompoundDrawablesWithIntrinsicBounds(ThemeResources.getDrawable6(iconSelectors[i], isNight),
					null, null, null);
		}
		if (isNight) {
			for (int i = 0; i < items.length; i++) {
				items[i].setTextColor(rootView.getResources().getColor(R.color.uniform_text_1));
			}
		} else {
			for (int i = 0; i < items.length; i++) {
				items[i].setTextColor(rootView.getResources().getColor(R.color.uniform_text_2));
			}
		}
	}

	// the same actions under the names the reader calls them by

	public void show(Activity host) {
		showMenu(host);
	}

	public void dismiss(Activity host) {
		hideMenu(host);
	}

	public boolean isShowing() {
		return isVisible();
	}

	public void setBackgroundRes(int res) {
		setBackground(res);
	}

	public void setBackgroundResource(int res) {
		setBackground(res);
	}

	public void setTopOffset(int paddingTop) {
		setTopPadding(paddingTop);
	}

	public void setDayMode(boolean isDay) {
		applyNightMode(!isDay);
	}
}
