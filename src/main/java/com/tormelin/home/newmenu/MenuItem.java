/*
 * Plain mutable holder with public fields, without behaviour or validation.
 */
package com.tormelin.home.newmenu;

/**
 * 个人中心菜单的一项：类型、图标、标题，checked 表示显示红点。
 */
public class MenuItem {
	public int type;
	public int iconResId;
	public String title;
	public boolean checked;
}
