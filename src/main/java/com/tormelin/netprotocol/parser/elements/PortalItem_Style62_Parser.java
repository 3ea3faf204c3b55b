/*
 * Reads a style-62 portal item: an int Num, then a counted list of image/link children.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolArrayParser;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style62_Parser implements ProtocolParser<ProtocolData.PortalItem_Style62> {

	@Override
	public ProtocolData.PortalItem_Style62 parse(NetReader netReader) {
		ProtocolData.PortalItem_Style62 portalItem_style62 = ProtocolData.getInstance().new PortalItem_Style62();
		parse(netReader, portalItem_style62);
		return portalItem_style62;
	}

	@Override
	public void parse(NetReader netReader, ProtocolData.PortalItem_Style62 t) {
		// Num is read apart from the list, and the list's own count prefix follows it, so Num and
		// the size of Items are separate values in the stream.
		t.Num = netReader.readInt();
		ProtocolArrayParser<ProtocolData.PortalItem_Style62_Child> portalItem_style62_childProtocolArrayParser = ProtocolParserFactory.createArrayParser(ProtocolData.PortalItem_Style62_Child.class);
		t.Items = portalItem_style62_childProtocolArrayParser.parse(netReader);
	}

}
