/*
 * Reads an Img and Href string pair, used as the element type for PortalItem_Style62's Items list.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style62_Child_Parser implements ProtocolParser<ProtocolData.PortalItem_Style62_Child> {

	@Override
	public ProtocolData.PortalItem_Style62_Child parse(NetReader netReader) {
		ProtocolData.PortalItem_Style62_Child portalItem_style62_child = ProtocolData.getInstance().new PortalItem_Style62_Child();
		parse(netReader, portalItem_style62_child);
		return portalItem_style62_child;
	}

	@Override
	public void parse(NetReader netReader, ProtocolData.PortalItem_Style62_Child t) {
		t.Img = netReader.readString();
		t.Href = netReader.readString();
	}

}
