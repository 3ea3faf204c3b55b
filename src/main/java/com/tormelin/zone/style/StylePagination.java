/*
 * Pagination state for one tab's list. It extends the base pagination with the tab index, the list
 * action URL that further pages are requested from, and the form view that receives them.
 */
package com.tormelin.zone.style;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.zone.style.view.FormView;

public class StylePagination extends BaseNdData.Pagination {
	public int tabIndex;
	public boolean isSpecify = false;
	public String listButtonAction;
	public FormView formView;

	@Override
	public String toString() {
		return "ExtendPagination [tabIndex=" + tabIndex + ", isSpecify="
				+ isSpecify + ", listButtonAction=" + listButtonAction
				+ ", recordNum=" + recordNum + ", pageSize=" + pageSize
				+ ", pageIndex=" + pageIndex + ", pageNum=" + pageNum + "]";
	}
}
