/*
 * Fills the given response object in place: six direct fields, then an icon list read by hand
 * instead of through a factory array parser.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;
import java.util.ArrayList;

/**
 * Parses a 31010 response: the book to share, then its jump icons as an inline list.
 */
public class Response_31010_Parser extends ResponseParser<ProtocolData.Response_31010> {

	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_31010 responseObject)
	{
		responseObject.bookId = reader.readInt64();
		responseObject.bookName = reader.readString();
		responseObject.authorName = reader.readString();
		responseObject.CoverUrl = reader.readString();
		responseObject.intorduce = reader.readString();
		responseObject.shareLinke = reader.readString();
		// The list is created before the count is read, so jumpIcons is not null after parsing,
		// only empty when the count is 0 or less.
		responseObject.jumpIcons = new ArrayList<ProtocolData.Response_31010_JumpIcon>();
		int length = reader.readInt();
		for (int i = 0; i < length; i++) {
			ProtocolData.Response_31010_JumpIcon icon = ProtocolData.getInstance().new Response_31010_JumpIcon();
			// Each icon's two strings sit between recordBegin and recordEnd; the pair must stay
			// matched on every pass of the loop.
			reader.recordBegin();
			icon.icon = reader.readString();
			icon.link = reader.readString();
			reader.recordEnd();
			responseObject.jumpIcons.add(icon);
		}
	}

}
