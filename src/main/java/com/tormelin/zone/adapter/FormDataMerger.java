/*
 * Static helpers that move dataItemList entries from one portal form into another, optionally
 * copying the source's attributes first through PortalFormHelper.copyForm. Both do nothing when
 * either form is null and make sure the target list exists. They add element references rather
 * than copies, so afterwards both forms share the same items.
 */
package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.portal.PortalFormHelper;
import com.tormelin.zone.style.view.FormView;

import java.util.ArrayList;

public class FormDataMerger {
	// 将source对应的DataItemList添加到form,属性是否拷贝由参数决定
	/**
	 * 将两个form对象的dataItemList进行合并
	 * @param targetForm (dataItemList被修改)
	 * @param sourceForm dataItemList将被复制到form中
	 * @param position dataItemList插入form的位置
	 * @param overrideAttributes 是否用sourceForm的属性覆写targetForm
	 */
	public static void appendDataItems(ProtocolData.PortalForm targetForm, ProtocolData.PortalForm sourceForm,
			FormView.InsertPosition position, boolean overrideAttributes) {
		if (sourceForm != null && targetForm != null) {
			if (overrideAttributes) {
				PortalFormHelper.copyForm(sourceForm, targetForm, false);
			}

			if (targetForm.dataItemList == null) {
				targetForm.dataItemList = new ArrayList<>();
			}

			if (sourceForm.dataItemList != null
					&& !sourceForm.dataItemList.isEmpty()) {
				// FRIST puts the source items before the existing ones; every other position,
				// including null, appends them at the end.
				if (position == FormView.InsertPosition.FRIST) {
					targetForm.dataItemList.addAll(0, sourceForm.dataItemList);
				} else {
					targetForm.dataItemList.addAll(sourceForm.dataItemList);
				}
			}
		}
	}
	
	/**
	 * 拷贝sourceForm的属性, 并用其dataItemList替换targetForm的dataItemList
	 */
	public static void replaceDataItems(ProtocolData.PortalForm targetForm, ProtocolData.PortalForm sourceForm) {
		if (sourceForm != null && targetForm != null) {

			PortalFormHelper.copyForm(sourceForm, targetForm, false);
			if (targetForm.dataItemList == null) {
				targetForm.dataItemList = new ArrayList<>();
			} else {
				// Clearing in place keeps the target's list object, so code that holds that list
				// sees the replacement.
				targetForm.dataItemList.clear();
			}
			
			if (sourceForm.dataItemList != null
					&& !sourceForm.dataItemList.isEmpty()) {
				targetForm.dataItemList.addAll(sourceForm.dataItemList);
			}
		}
	}
}
