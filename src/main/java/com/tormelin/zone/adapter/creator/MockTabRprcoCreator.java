/*
 * Lays out a form's children as a grid of MockTabRprcoFormView cells built in code. getView stores
 * the form and pullover in fields, derives the row count from the child count and rowCol, and
 * builds nested LinearLayouts through createRowsLayout. createMockView reads those fields, so they
 * must be set first. Only DETAIL_RPRCO Style7 items get real, clickable cells; any other slot
 * holds an invisible placeholder, so each row keeps rowCol columns. The same form with an existing
 * view returns that view unchanged.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.adapter.creator.widget.MockTabRprcoFormView;

import java.util.ArrayList;

/**
 * 详情页表格控件绑定——Style7型的扩展MockType实现
 */
public class MockTabRprcoCreator extends AbstractItemCreator<FormChildItem> {
	public static final String NAME = MockTabRprcoCreator.class.getName();
	
	private FormChildItem form;
	private IDrawablePullover pullover;

	/**
	 * Debug
	 */
	private static final boolean DEBUG3 = false;
	
	/**
	 * ICON宽度（单位:DP）
	 */
	private static final int ICON_WIDTH_DP = 22; 

	@Override
	public View getView(Context context, IDrawablePullover pullover,
			FormChildItem form, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (this.form != form || view == null) {
			this.form = form;
			this.pullover = pullover;
			
			int childCount = form.form.dataItemList.size(); // 控件子项总数
			int rowCol = form.form.rowCol; 					// 每行的列数
			// Rounds up: 5 children with rowCol 2 gives 5 / 2 + 1 = 3 rows, the last one half
			// filled.
			int rowTotal = childCount % rowCol == 0 ? childCount / rowCol : childCount / rowCol + 1; // 行数			
			@SuppressWarnings("unchecked")  
			ArrayList<ProtocolData.PortalItem_BaseStyle> children = (ArrayList<ProtocolData.PortalItem_BaseStyle>) form.children;
			
			// This is null when children is null or empty.
			view = createRowsLayout(context, null, children, childCount, rowTotal, rowCol);
		}
		
		return view;
	}
		
	/**
	 * 设置子项布局参数
	 */
	@SuppressWarnings("unused")
	private ViewGroup.LayoutParams createLayoutParams(Context context, ProtocolData.PortalItem_Style7 item)
	{
		DisplayMetrics outMetrics = context.getResources()
				.getDisplayMetrics();
		ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Fixed 38dp height, rounded to pixels by adding 0.5 before the int cast.
		params.height = (int)(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 38, outMetrics) + 0.5);
		// 如果为功能按钮（基于“talk”及actionid判断），则宽度需为80，否则为100
		if(item.href.contains("ndaction:talk") || item.href.contains("actionid=30002") || item.href.contains("actionid=30003") || item.href.contains("actionid=30004")){
			params.width = (int)(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 80, outMetrics) + 0.5);
			
		}else{
			params.width = (int)(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 100, outMetrics) + 0.5);		
		}
		return params;
	}

	/**
	 * 按照给定行列数来创建独队布局
	 */
	private View createRowsLayout(Context context, Bundle bundle, ArrayList<ProtocolData.PortalItem_BaseStyle> children,
			int childCount, int rowTotal, int rowCol) 
	{
		View layout = null;
		
		if(children != null && !children.isEmpty())
		{
			int ctxPadding = 15; 
			
			DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
			// 15dp in pixels, used for the top and bottom padding and for the gap between rows.
			ctxPadding = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ctxPadding, outMetrics) + 0.5);
			
			// 1、创建底层布局容器——纵向方向
			LinearLayout vertialLayout = new LinearLayout(context);
			vertialLayout.setOrientation(LinearLayout.VERTICAL);
			vertialLayout.setPadding(0, ctxPadding, 0, ctxPadding);

			// 2、创建独队布局
			ProtocolData.PortalItem_BaseStyle baseItem;    				// 基础项实体数据
			ProtocolData.PortalItem_Style7 item; 		// 子项实体数据
			View view;
			int count = children.size(); 			// 包含数据项个数		
			
			LinearLayout.LayoutParams pRow = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			LinearLayout.LayoutParams plineArea = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			plineArea.height = ctxPadding;
			
			LinearLayout.LayoutParams pItem = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// Spacers around the cells share the spare width. The first and last spacers weigh 5
			// and inner ones 4, so rowCol 3 splits it 5:4:4:5. With rowCol 2 the inner spacer is a
			// fixed 22dp with no weight, and the outer two split the rest equally.
			LinearLayout.LayoutParams pColumn = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			pColumn.weight = 4;
			
			LinearLayout.LayoutParams pColumnLR = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			pColumnLR.weight =5;
			
			LinearLayout.LayoutParams pColumnForImg = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			pColumnForImg.width = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_WIDTH_DP, outMetrics) + 0.5);

			// 逐行创建
			for(int i = 0; i < rowTotal; i++){
				LinearLayout rowLayout = new LinearLayout(context);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setGravity(Gravity.CENTER_VERTICAL);
				for(int j = 0; j < rowCol ; j++){
					LinearLayout left = new LinearLayout(context);
					if(j == 0){
						rowLayout.addView(left, pColumnLR);
					}else{
						rowLayout.addView(left, (rowCol == 2 ? pColumnForImg : pColumn));
					}
					
					// Row-major index: with rowCol 3, row 1 column 2 is child 5. Indexes past the
					// list end give null and a placeholder.
					int index = i * rowCol + j;
					baseItem = index < count ? children.get(index) : null;
					item = baseItem == null || !(baseItem instanceof ProtocolData.PortalItem_Style7) ? null : (ProtocolData.PortalItem_Style7)baseItem;
					// Only Style7 items whose mockType is DETAIL_RPRCO get a real cell, built with
					// the bundle passed in, which getView gives as null.
					view = item == null || item.mockType != NdDataConst.MockType.DETAIL_RPRCO.value ? null : createMockView(context, item, bundle);
					if(view != null && item != null){
						StyleClickBinder.bindListener(
								view, form.clickListener,
								NdDataConst.FormStyle.OPT_WIDGET_BUTTON, item);
					}

					if(view == null){
						// A fresh DETAIL_RPRCO item yields a placeholder of the same kind and
						// size. INVISIBLE, unlike GONE, keeps its space in the row.
						item = ProtocolData.getInstance().new PortalItem_Style7();
						item.mockType = NdDataConst.MockType.DETAIL_RPRCO.value;
						view = createMockView(context, item, null);
						view.setVisibility(View.INVISIBLE);
					}
					
					rowLayout.addView(view, pItem);
					
					if(j == rowCol - 1){
						LinearLayout right = new LinearLayout(context);
						rowLayout.addView(right, pColumnLR);
					}
				}
				vertialLayout.addView(rowLayout, pRow);
				
				// 行与行间空白
				if(i + 1 != rowTotal){
					vertialLayout.addView(new LinearLayout(context), plineArea);
				}
			}
			
			layout = vertialLayout;
		}
		
		return layout;
	}

	/**
	 * 创建控件子项——独队
	 */
	private View createMockView(final Context context, final ProtocolData.PortalItem_Style7 item, Bundle bundle) {
		View view = null;

		MockTabRprcoFormView formTab = new MockTabRprcoFormView(context);
		// The listener and pullover come from fields set in getView, so this must run only after
		// getView stored them.
		formTab.setOnStyleClickListener(form.styleListener);
		formTab.setDrawablePullover(pullover);
		formTab.bindData(item, bundle);

		view = (View) formTab;
		
		return view;
	}	
}
