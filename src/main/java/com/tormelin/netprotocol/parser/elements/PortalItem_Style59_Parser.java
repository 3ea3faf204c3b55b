/*
 * Reads a style-59 portal item: cover, mask image, book name and an int type, then a counted tag
 * list, then score and action URL.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolArrayParser;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style59_Parser implements ProtocolParser<ProtocolData.PortalItem_Style59> {

	@Override
	public ProtocolData.PortalItem_Style59 parse(NetReader netReader) {
		ProtocolData.PortalItem_Style59 portalItem_style59 = ProtocolData.getInstance().new  PortalItem_Style59();
		parse(netReader, portalItem_style59);
		return portalItem_style59;
	}

	@Override
	public void parse(NetReader netReader, ProtocolData.PortalItem_Style59 t) {
		t.Cover = netReader.readString();
		t.MskImg = netReader.readString();
		t.BookName = netReader.readString();
		t.BookType = netReader.readInt();
		// The tag list parser comes from the factory cache; it reads an int count and wraps each
		// tag in recordBegin and recordEnd, so Score and ActionUrl are read only after all tags.
		ProtocolArrayParser<ProtocolData.PortalItem_Style59_Tag> portalItem_style59_tagProtocolArrayParser = ProtocolParserFactory.createArrayParser(ProtocolData.PortalItem_Style59_Tag.class);
		t.Tags = portalItem_style59_tagProtocolArrayParser.parse(netReader);
		t.Score = netReader.readString();
		t.ActionUrl = netReader.readString();
	}

}
