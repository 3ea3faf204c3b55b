/*
 * Contract between a wheel view and its data: the item count, views for real items and for blank
 * end items, and observer registration so the wheel hears of data changes.
 */
package com.tormelin.wheel.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据适配器
 */
public interface WheelAdapter {
	int getItemCount();

	/** 取得第index项的视图，可复用itemView */
	View getItem(int index, View itemView, ViewGroup parent);

	/** 非循环滚轮两端的空白项，null表示不需要 */
	View createItemView(View itemView, ViewGroup parent);

	void registerObserver(DataSetObserver observer);

	void unregisterObserver(DataSetObserver observer);
}
