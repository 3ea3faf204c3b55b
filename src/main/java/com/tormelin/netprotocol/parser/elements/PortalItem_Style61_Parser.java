/*
 * Reads a style-61 portal item: a title, three counted lists of name/value children in turn, then
 * an action string.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolArrayParser;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style61_Parser implements ProtocolParser<ProtocolData.PortalItem_Style61> {

	@Override
	public ProtocolData.PortalItem_Style61 parse(NetReader netReader) {
		ProtocolData.PortalItem_Style61 portalItem_style61 = ProtocolData.getInstance().new PortalItem_Style61();
		parse(netReader, portalItem_style61);
		return portalItem_style61;
	}

	@Override
	public void parse(NetReader netReader, ProtocolData.PortalItem_Style61 t) {
		t.Title = netReader.readString();
		// The list parser keeps no state between calls, so this one instance reads all three
		// columns in turn, each with its own count prefix.
		ProtocolArrayParser<ProtocolData.PortalItem_Style61_Child> portalItem_style61_childProtocolArrayParser = ProtocolParserFactory.createArrayParser(ProtocolData.PortalItem_Style61_Child.class);
		t.SelectCol1 = portalItem_style61_childProtocolArrayParser.parse(netReader);
		t.SelectCol2 = portalItem_style61_childProtocolArrayParser.parse(netReader);
		t.SelectCol3 = portalItem_style61_childProtocolArrayParser.parse(netReader);
		t.Action = netReader.readString();
	}

}
