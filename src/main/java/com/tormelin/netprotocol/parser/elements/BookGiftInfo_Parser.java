/*
 * Reads a book gift record field by field from a NetReader into a new or given BookGiftInfo; the
 * reads are sequential, so their order must match the order of fields in the stream.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class BookGiftInfo_Parser implements ProtocolParser<ProtocolData.BookGiftInfo> {

	@Override
	public ProtocolData.BookGiftInfo parse(NetReader netReader) {
		// BookGiftInfo is an inner class, so it is created through the ProtocolData singleton.
		ProtocolData.BookGiftInfo bookGiftInfo = ProtocolData.getInstance().new BookGiftInfo();
		parse(netReader, bookGiftInfo);
		return bookGiftInfo;
	}

	@Override
	public void parse(NetReader netReader, ProtocolData.BookGiftInfo t) {
		t.id = netReader.readInt();
		t.name = netReader.readString();
		t.imgSrc = netReader.readString();
		t.coin = netReader.readInt();
		t.desc = netReader.readString();
		t.discount = netReader.readInt();
		t.leftCount = netReader.readInt();
		// Both flags come from readBool and are true only when it returns exactly 1.
		t.noTicket = netReader.readBool() == 1;
		t.isHot = netReader.readBool() == 1;
		t.msg = netReader.readString();
		t.bigImgSrc = netReader.readString();
	}

}
