/*
 * Adapter row carrying one portal form, a header flag and its pagination style model, on top of
 * the shared AdapterItem fields.
 */
package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.StylePagination;

/**
 * Data for form
 */
public class FormItem extends AdapterItem{
	
	public ProtocolData.PortalForm form;
	public boolean hasHeader;

	/**样式的模型*/
	public StylePagination style;
	
	public FormItem(){
	}
}
