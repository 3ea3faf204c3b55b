/*
 * Reads one tag string; it is the element parser for PortalItem_Style59's Tags list, where the
 * list wrapper supplies the count and the per-item record calls.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style59_Tag_Parser implements ProtocolParser<ProtocolData.PortalItem_Style59_Tag> {

	@Override
	public ProtocolData.PortalItem_Style59_Tag parse(NetReader netReader) {
		ProtocolData.PortalItem_Style59_Tag portalItem_style59_tag = ProtocolData.getInstance().new PortalItem_Style59_Tag();
		parse(netReader, portalItem_style59_tag);
		return portalItem_style59_tag;
	}

	@Override
	public void parse(NetReader netReader, ProtocolData.PortalItem_Style59_Tag t) {
		t.Tag = netReader.readString();
	}

}
