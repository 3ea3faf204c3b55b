/*
 * Reads a style-5 portal item: ten scalar fields, all strings except maxRows, then an introduction
 * image list, then read and share links.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolArrayParser;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style5_Parser implements ProtocolParser<ProtocolData.PortalItem_Style5> {

	@Override
	public ProtocolData.PortalItem_Style5 parse(NetReader netReader) {
		ProtocolData.PortalItem_Style5 portalItem_style5 = ProtocolData.getInstance().new PortalItem_Style5();
		parse(netReader, portalItem_style5);
		return portalItem_style5;
	}

	@Override
	public void parse(NetReader netReader, ProtocolData.PortalItem_Style5 t) {
		t.title = netReader.readString();
		t.subTitle = netReader.readString();
		t.introduce = netReader.readString();
		t.innerHtml = netReader.readString();
		t.maxRows = netReader.readInt();
		t.iD = netReader.readString();
		t.href = netReader.readString();
		t.voiceTitle = netReader.readString();
		t.voiceAddress = netReader.readString();
		t.voiceLong = netReader.readString();
		// Fetched from the factory on every call; after the first load, or after an eviction, it
		// is a cache lookup.
		ProtocolArrayParser<ProtocolData.PortalItem_Style5_Img> portalItem_style5_imgProtocolArrayParser = ProtocolParserFactory.createArrayParser(ProtocolData.PortalItem_Style5_Img.class);
		t.IntroceImg = portalItem_style5_imgProtocolArrayParser.parse(netReader);
		// These two strings come after the whole image list in the stream.
		t.ReadUrl = netReader.readString();
		t.ShareLink = netReader.readString();
	}

}
