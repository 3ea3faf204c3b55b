/*
 * Opens the reading menu's drop-down popup under the top bar when the menu button is clicked. The
 * popup is built on the first click only, stored in the layout's popManager field and reused after
 * that. Showing the popup also reveals the layout's nightDayBackground. PopupDismissListener hides
 * that background again when the popup closes.
 */
package com.tormelin.cartoon.view;

import android.view.View;

import com.tormelin.cartoon.popup.MenuPopup;
import com.tormelin.cartoon.popup.SingleButtonPopup;

/**
 * 在顶栏下方弹出菜单窗口
 */
class CartoonReadMenuPopupListener implements View.OnClickListener {

	/** The enclosing instance. */
	final CartoonReadMenuFrameLayout layout;

	/**
	 * Instantiates a new cartoon read menu popup listener.
	 *
	 * @param layout the enclosing instance
	 */
	CartoonReadMenuPopupListener(CartoonReadMenuFrameLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View bttonView) {
        // The popup type is fixed by isU17 on the first click. Changing isU17 later has no effect
        // while popManager stays set.
        if (layout.popManager == null) {
			if (layout.isU17) {
                layout.popManager = new SingleButtonPopup(
						layout.getContext(), layout.bookId,
						true);
			} else {
                layout.popManager = new MenuPopup(
						layout.getContext(), layout.bookId,
						layout.updateTip);
			}
            layout.popManager.setClickListener(layout.popItemListener);
            // The dismiss listener gets this object so it can reach the same layout and its
            // nightDayBackground.
            layout.popManager.setOnDismissListener(new PopupDismissListener(this));
		}

		View contentView = layout.popManager
				.getContentView();
		// measure(0, 0) passes an unspecified spec of size 0 on both axes. The content then
		// reports its natural size before it is ever shown.
		contentView.measure(0, 0);
		int contentWidth = contentView.getMeasuredWidth();
		contentView.getMeasuredHeight();
		// This right-aligns the popup with the top bar. For example, a bar 1080 px wide and
		// content 400 px wide give offsetX = 680.
		int offsetX = layout.topBar
				.getWidth() - contentWidth;
		int offsetY = 11;

        layout.popManager.showAsDropDown(
						layout.topBar, offsetX,
						offsetY);
        if (layout.nightDayBackground != null) {
            layout.nightDayBackground.setVisibility(View.VISIBLE);
        }
	}

}
