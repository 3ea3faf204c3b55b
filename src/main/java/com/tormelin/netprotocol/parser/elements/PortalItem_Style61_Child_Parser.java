/*
 * Reads a Name and Value string pair; it is the element type for each of PortalItem_Style61's
 * three selection columns.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style61_Child_Parser implements ProtocolParser<ProtocolData.PortalItem_Style61_Child> {

	@Override
	public ProtocolData.PortalItem_Style61_Child parse(NetReader netReader) {
		ProtocolData.PortalItem_Style61_Child portalItem_style61_child = ProtocolData.getInstance().new PortalItem_Style61_Child();
		parse(netReader, portalItem_style61_child);
		return portalItem_style61_child;
	}

	@Override
	public void parse(NetReader netReader, ProtocolData.PortalItem_Style61_Child t) {
		t.Name = netReader.readString();
		t.Value = netReader.readString();
	}

}
