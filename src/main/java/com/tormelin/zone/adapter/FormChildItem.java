/*
 * Adapter row for a run of a form's children, tracking a count and start and end positions;
 * toString decodes the packed itemType into a style name and a sub type.
 */
package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

/** Data for form child */
public class FormChildItem extends AdapterItem{

	public List children = new ArrayList();
	
	public ProtocolData.PortalForm form;
	
	public int count;
	
	public int startPos;
	public int endPos;
	
	@Override
	public String toString() {
		
		String title = "FormChild [itemType=" + NdDataConst.FormStyle.toFormStyle(itemType >> TypeCreatorRegistry.TYPE_SHIFT).name();
		// Example: itemType 0x0A03 decodes to style value 10 and subType 3.
		int _subType = itemType & 0xff;

		if(_subType > 0){
			title += "     subType:" + _subType;
		}
		
		title += "]";
		return title;
	}
}
