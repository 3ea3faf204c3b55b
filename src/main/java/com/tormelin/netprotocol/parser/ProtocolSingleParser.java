/*
 * Wraps a parser to read an optional object: an int flag first, then, only when the flag is
 * positive, the object between recordBegin and recordEnd.
 */
package com.tormelin.netprotocol.parser;

import com.tormelin.netprotocol.netreader.NetReader;

public class ProtocolSingleParser<K> implements ProtocolParser<K>{

	private ProtocolParser<K> protocolParser;
	
	public ProtocolSingleParser(ProtocolParser<K> protocolParser){
		this.protocolParser = protocolParser;
	}
	@Override
	public K parse(NetReader netReader) {
		K k = null;
		// Zero or negative means absent: null is returned and no record calls are made.
		int isNull = netReader.readInt();
		if(isNull > 0){
			netReader.recordBegin();
			k = protocolParser.parse(netReader);
			netReader.recordEnd();
		}
		return k;
	}
	@Override
	public void parse(NetReader netReader, K t) {
		// Passes straight to the wrapped parser, with no flag read.
		protocolParser.parse(netReader, t);
	}

}
