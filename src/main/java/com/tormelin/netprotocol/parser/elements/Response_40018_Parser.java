/*
 * Fills the given response object in place: two lists, five scalar fields, then a third list, all
 * from one reader in wire order.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * Parses a 40018 response: gifts, reward notices, the account's standing, then the hero ranks.
 */
public class Response_40018_Parser extends ResponseParser<ProtocolData.Response_40018> {

	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_40018 responseObject)
	{
		// The two lists are read back to back, so each array parser must stop exactly at its
		// list's end before the next begins.
		responseObject.gifts = ProtocolParserFactory.createArrayParser(ProtocolData.BookGiftInfo.class).parse(reader);
		responseObject.rewardNoticeItems = ProtocolParserFactory.createArrayParser(ProtocolData.RewardNoticeItem.class).parse(reader);
		responseObject.sendGiftBase = reader.readInt();
		responseObject.noticeWord = reader.readString();
		responseObject.coin = reader.readInt();
		responseObject.myRank = reader.readInt();
		responseObject.worshipToday = reader.readInt();
		// Hero ranks are the last field, read only after all the scalars.
		responseObject.heroRanks = ProtocolParserFactory.createArrayParser(ProtocolData.HeroRank_40018.class).parse(reader);
	}

}
