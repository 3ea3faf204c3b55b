/*
 * Insertion-ordered map that evicts its oldest entry after any put leaves more than 30 entries.
 */
package com.tormelin.netprotocol.parser;

import java.util.LinkedHashMap;
import java.util.Map;

public class CountLinkHashMap extends LinkedHashMap {
	
	private int MAX_NUM=30;
	
	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size()>MAX_NUM;
	}

}
