/*
 * Reads four strings, image source, book name, introduction and action URL, in that order into a
 * PortalItem_Style60, creating it through the ProtocolData singleton when none is given.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style60_Parser implements ProtocolParser<ProtocolData.PortalItem_Style60> {

	@Override
	public ProtocolData.PortalItem_Style60 parse(NetReader netReader) {
		ProtocolData.PortalItem_Style60 portalItem_style60 = ProtocolData.getInstance().new PortalItem_Style60();
		parse(netReader, portalItem_style60);
		return portalItem_style60;
	}

	@Override
	public void parse(NetReader netReader, ProtocolData.PortalItem_Style60 t) {
		t.ImgSrc = netReader.readString();
		t.BookName = netReader.readString();
		t.Introduction = netReader.readString();
		t.ActionUrl = netReader.readString();
	}

}
