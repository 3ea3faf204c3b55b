/*
 * Creates a RewardNoticeItem through the ProtocolData singleton but reads nothing from the stream.
 * The reader's position is left unchanged, and the object keeps whatever its constructor set.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.RewardNoticeItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class RewardNoticeItem_Parser implements ProtocolParser<RewardNoticeItem> {

	@SuppressWarnings("unused")
	@Override
	public RewardNoticeItem parse(NetReader reader) 
	{
		RewardNoticeItem object = ProtocolData.getInstance().new RewardNoticeItem();
		parse(reader, object);
		return object;
	}

	@SuppressWarnings("unused")
	@Override
	public void parse(NetReader reader, RewardNoticeItem object) 
	{
	}

}
