/*
 * Reads a comment record: a 64-bit id, author and text strings, vote and flag ints, then a counted
 * list of icon entries, and finally calls turn on the filled object.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolArrayParser;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PCommentEntity_Parser implements ProtocolParser<ProtocolData.PCommentEntity> {

	@Override
	public ProtocolData.PCommentEntity parse(NetReader netReader) {
		ProtocolData.PCommentEntity pCommentEntity = ProtocolData.getInstance().new PCommentEntity();
		parse(netReader, pCommentEntity);
		return pCommentEntity;
	}

	@Override
	public void parse(NetReader netReader, ProtocolData.PCommentEntity t) {
		t.pCommentId = netReader.readInt64();
		t.headImgUrl = netReader.readString();
		t.nick = netReader.readString();
		t.dateTimeStr = netReader.readString();
		t.content = netReader.readString();
		t.hasUpVote = netReader.readInt();
		t.upCount = netReader.readString();
		t.IsSecret = netReader.readInt();
		t.IsVip = netReader.readInt();
		// The list parser comes from the factory, which loads SingleStringList_Parser by name on
		// first use; the list begins with an int count.
		ProtocolArrayParser<ProtocolData.SingleStringList> protocolArrayParser = ProtocolParserFactory.createArrayParser(ProtocolData.SingleStringList.class);
		t.IconList = protocolArrayParser.parse(netReader);
		// Called only after every field, IconList included, has been set.
		t.turn();
	}

}
