/*
 * Builds a wrap-content, focusable popup whose content is a vertical LinearLayout. Subclasses add
 * TextView items through addItem, assign primaryItem and secondaryItem, and then call
 * refreshTheme. Every item click dismisses the popup first. The click then goes to the listener as
 * primary or secondary, chosen by reference identity, so an item that is neither only dismisses
 * the popup.
 */
package com.tormelin.cartoon.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.cartoon.CartoonSettings;
import com.tormelin.common.ThemeResources;

/**
 * The menu that drops below the cartoon reader's top bar: a column of items in the reader's day or
 * night theme; their clicks go to the ClickListener.
 */
public abstract class BasePopup extends PopupWindow implements View.OnClickListener {

	public interface ClickListener {
		void onPrimaryClick(View v);

		void onSecondaryClick(View v);
	}

	protected final String bookId;

	protected final LinearLayout itemGroup;

	/**
	 * onClick compares clicked views with this field and with secondaryItem by reference, so each
	 * must be the very view that addItem returned.
	 */
	protected TextView primaryItem;

	protected TextView secondaryItem;

	private ClickListener clickListener;

	public BasePopup(Context context, String bookId) {
		super(context);
		this.bookId = bookId;
		itemGroup = new LinearLayout(context);
		itemGroup.setOrientation(LinearLayout.VERTICAL);
		setContentView(itemGroup);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// a background is needed for a touch outside to dismiss the popup
		setBackgroundDrawable(new BitmapDrawable());
	}

	protected TextView addItem(int textRes) {
		TextView item = new TextView(itemGroup.getContext());
		// 12 dp converted to pixels; for example, density 2 gives 24 px at the top and bottom and
		// 48 px at the sides.
		int padding = (int) (12 * item.getResources().getDisplayMetrics().density);
		item.setPadding(padding * 2, padding, padding * 2, padding);
		item.setText(textRes);
		item.setOnClickListener(this);
		itemGroup.addView(item);
		return item;
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	/**
	 * Applies the reader's current day or night theme.
	 */
	public void refreshTheme() {
		boolean dayMode = CartoonSettings.isDayMode();
		itemGroup.setBackgroundResource(ThemeResources.getResourceId("drawable", "cartoon_menu_bg", dayMode));
		// Only the items present now are recoloured, so items added later need another call; every
		// child is cast to TextView.
		for (int i = 0; i < itemGroup.getChildCount(); i++) {
			((TextView) itemGroup.getChildAt(i)).setTextColor(ThemeResources.getColor3("cartoon_read_title_color", dayMode));
		}
	}

	@Override
	public void onClick(View v) {
		// Dismisses before the listener runs, and also when no listener is set.
		dismiss();
		if (clickListener == null) {
			return;
		}
		if (v == primaryItem) {
			clickListener.onPrimaryClick(v);
		} else if (v == secondaryItem) {
			clickListener.onSecondaryClick(v);
		}
	}
}
