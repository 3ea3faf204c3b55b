/*
 * Reads an image pair, Img then BigImg, as the element of PortalItem_Style5's IntroceImg list,
 * whose count and per-item record calls come from the list wrapper.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style5_Img_Parser implements ProtocolParser<ProtocolData.PortalItem_Style5_Img> {

	@Override
	public ProtocolData.PortalItem_Style5_Img parse(NetReader netReader) {
		ProtocolData.PortalItem_Style5_Img portalItem_style5_img = ProtocolData.getInstance().new PortalItem_Style5_Img();
		parse(netReader, portalItem_style5_img);
		return portalItem_style5_img;
	}

	@Override
	public void parse(NetReader netReader, ProtocolData.PortalItem_Style5_Img t) {
		t.Img = netReader.readString();
		t.BigImg = netReader.readString();
	}

}
