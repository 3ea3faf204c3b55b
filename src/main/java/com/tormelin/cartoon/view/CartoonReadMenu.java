/*
 * Wraps a CartoonReadMenuFrameLayout, inflated from a layout resource and added as the only child,
 * and passes each public call straight to it. Showing and hiding the top and bottom bars, the
 * light chooser, progress, listeners and labels all live in that inner frame, so this class holds
 * no state of its own besides the reference.
 */
package com.tormelin.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import com.tormelin.cartoon.popup.BasePopup;
import com.tormelin.e.ResourceIds;

public class CartoonReadMenu extends FrameLayout  {

	private CartoonReadMenuFrameLayout menuFrame;

	public CartoonReadMenu(Context context) {
		this(context, null);
	}
	
	public CartoonReadMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CartoonReadMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView();
	}

	private void initView() {
		// Inflating from XML is what triggers the frame's onFinishInflate, where it finds its
		// child bars. With a null root, addView supplies default layout params.
		menuFrame = (CartoonReadMenuFrameLayout) LayoutInflater.from(getContext()).inflate(ResourceIds.BoolIds.cartoon_read_menu, null);
		addView(menuFrame);
	}
	
	public void showMenuBars() {
		menuFrame.showMenuBars();
	}
	
	/**
	 * Despite the toggle, this only hides: the bars close if the bottom menu is visible, and the
	 * light chooser is always hidden. Nothing here shows the bars.
	 */
	public void toggleMenuBars() {
		if (menuFrame.isBottomMenuVisible()) menuFrame.hideMenuBars();
		menuFrame.hideLightChooser();
	}

	public void hideMenuBars() {
		menuFrame.hideMenuBars();
	}

	/**
	 * Hides the bars and the light chooser.
	 */
	public void hide() {
		// Delegates to toggleMenuBars, so it hides the bars only when the bottom menu is visible,
		// and it always hides the light chooser.
		toggleMenuBars();
	}

	public void showLightChooser() {
		menuFrame.showLightChooser();
	}
	
	public void hideLightChooser() {
		menuFrame.hideLightChooser();
	}

	public boolean isMenuShowing() {
		return menuFrame.isMenuShowing();
	}

	public int getMaxProgress() {
		return menuFrame.getMaxProgress();
	}

	public void setReadProgress(int progress) {
		menuFrame.setReadProgress(progress);
	}

	public void setMaxProgres(int max) {
		menuFrame.setMaxProgres(max);
	}

	public void setBottomMenuListener(CartoonBottomMenu.MenuItemClickListener listener) {
		menuFrame.setBottomMenuClickListener(listener);
	}

	public void setMenuItemProgressListener(CartoonBottomMenu.ProgressListener listener) {
		menuFrame.setMenuItemProgressListener(listener);
	}

	public void setMenuTopBarListener(CartoonReadTopBar.TopBarListener listener) {
		menuFrame.setMenuTopBarListener(listener);
	}
	
	public void setPopItemListener(BasePopup.ClickListener listener){
		menuFrame.setPopItemListener(listener);
	}

	public void setIsU17(boolean isU17) {
		menuFrame.setIsU17(isU17);
	}

	public void setRightBtnListener(View.OnClickListener listener) {
		menuFrame.setRightBtnClick(listener);
	}
	
	/**
	 * 设置评论数
	 * @param count
	 */
	public void setCommentCount(String count){
		// Ends in CartoonBottomMenu.setCommentCount, where empty hides the badge and "0" is
		// ignored.
		menuFrame.setCommentCount(count);
	}
	
	/**
	 * 设置第二个菜单项为选中状态
	 */
	public void setMarkTrue(){
		menuFrame.setMarkTrue();
	}
	/**
	 * Reaches the bottom menu, which reapplies its texts, images and second-item enabled state.
	 */
	public void setCanRightLeftTurn(boolean tur){
		menuFrame.setCanRightLeftTurn(tur);
	}
	
	/**
	 * 设置bookid
	 * @param bookId
	 */
	public void setBookId(String bookId){
		menuFrame.setBookId(bookId);
	}

	public void setTitleText(String titleText) {
		menuFrame.setTitleText(titleText);
	}

	public void setUpdateTip(boolean tip){
		menuFrame.setUpdateTip(tip);
	}
	
	public void setChangeNightDayListener(View.OnClickListener listener){
		menuFrame.setChangeNightDay(listener);
	}
	
}
