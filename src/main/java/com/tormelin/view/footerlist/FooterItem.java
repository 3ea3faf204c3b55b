/*
 * Plain holder for one fixed row's view, getItem data and selectability, read afresh on each
 * adapter call.
 */
package com.tormelin.view.footerlist;

import android.view.View;

/**
 * 列表头部或底部附加的固定视图
 */
public class FooterItem {
	public View view;
	public Object data;
	public boolean isSelectable;

	public FooterItem(View view, Object data, boolean isSelectable) {
		this.view = view;
		this.data = data;
		this.isSelectable = isSelectable;
	}
}
