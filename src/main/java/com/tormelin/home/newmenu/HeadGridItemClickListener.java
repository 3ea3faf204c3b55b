/*
 * Forwards a tap on the header grid to the owning layout's CountListener as the tapped MenuItem's
 * type, reading the item from the layout's adapter; it does nothing when AppUtil.hasDelegateFlags
 * returns false for the view's hash code and 1000, when the item is null or when no listener is
 * set.
 */
package com.tormelin.home.newmenu;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.util.AppUtil;

/**
 * 头部菜单网格的点击事件监听者，过滤短时间内的重复点击后回调菜单项类型。
 * 
 */
class HeadGridItemClickListener implements AdapterView.OnItemClickListener
{
	final HeadGridLinearLayout layout;

	HeadGridItemClickListener(HeadGridLinearLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (AppUtil.hasDelegateFlags(view.hashCode(), 1000))
		{
			MenuItem item = (MenuItem) layout.adapter.getItem(position);
			if (item != null && layout.listener != null)
			{
				layout.listener.onMenuItemClick(item.type);
			}
		}
	}

}
