/*
 * Reads five strings, in stream order, into a new or given MulityWMLInfo.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class MulityWMLInfo_Parser implements ProtocolParser<ProtocolData.MulityWMLInfo> {

	@Override
	public ProtocolData.MulityWMLInfo parse(NetReader netReader) {
		ProtocolData.MulityWMLInfo mulityWMLInfo = ProtocolData.getInstance().new MulityWMLInfo();
		parse(netReader, mulityWMLInfo);
		return mulityWMLInfo;
	}

	@Override
	public void parse(NetReader netReader, ProtocolData.MulityWMLInfo t) {
		// Every field here, autoID and discount included, is read as a string; a different read
		// type would shift every later read.
		t.autoID = netReader.readString();
		t.name = netReader.readString();
		t.value = netReader.readString();
		t.discount = netReader.readString();
		t.href = netReader.readString();
	}

}
