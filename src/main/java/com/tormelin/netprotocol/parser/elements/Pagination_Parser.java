/*
 * Reads four ints, pageIndex, pageNum, pageSize and recordNum in that order, into a new or given
 * Pagination.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class Pagination_Parser implements ProtocolParser<BaseNdData.Pagination> {

	@Override
	public BaseNdData.Pagination parse(NetReader netReader) {
		// Built with plain new rather than through the ProtocolData singleton.
		BaseNdData.Pagination pagination = new BaseNdData.Pagination();
		parse(netReader, pagination);
		return pagination;
	}

	@Override
	public void parse(NetReader netReader, BaseNdData.Pagination t) {
		t.pageIndex = netReader.readInt();
		t.pageNum = netReader.readInt();
		t.pageSize = netReader.readInt();
		t.recordNum = netReader.readInt();
	}

}
