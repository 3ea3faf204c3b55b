/*
 * Wraps an element parser to read a list: an int count comes first, then that many elements, each
 * read between recordBegin and recordEnd on the reader.
 */
package com.tormelin.netprotocol.parser;

import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

public class ProtocolArrayParser<K> implements ProtocolParser<ArrayList<K>>{

	private ProtocolParser<K> protocolParser;
	
	public ProtocolArrayParser(ProtocolParser<K> protocolParser){
		this.protocolParser = protocolParser;
	}
	@Override
	public ArrayList<K> parse(NetReader netReader) {
		ArrayList<K> ks = new ArrayList<K>();
		// A count of zero or below skips the loop and yields an empty list.
		int size = netReader.readInt();
		for(int i=0; i<size; i++){
			netReader.recordBegin();
			K k = protocolParser.parse(netReader);
			netReader.recordEnd();
			ks.add(i, k);
		}
		return ks;
	}
	@Override
	public void parse(NetReader netReader, ArrayList<K> t) {}

}
