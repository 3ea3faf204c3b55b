/*
 * Reads a chapter item's download URL, width and height, in that order, from a NetReader.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class ChapterItem_Parser implements ProtocolParser<ProtocolData.ChapterItem> {

	@Override
	public ProtocolData.ChapterItem parse(NetReader netReader) {
		// Created as an inner instance of the ProtocolData singleton, then filled by the
		// two-argument parse.
		ProtocolData.ChapterItem chapterItem = ProtocolData.getInstance().new ChapterItem();
		parse(netReader, chapterItem);
		return chapterItem;
	}

	@Override
	public void parse(NetReader netReader, ProtocolData.ChapterItem t) {
		t.downloadUrl = netReader.readString();
		t.width = netReader.readInt();
		t.height = netReader.readInt();
	}

}
