/*
 * Copies a parsed list element by element into a new untyped list, calling turn() on each Turnable
 * first; a null list yields null.
 */
package com.tormelin.netprotocol.parser;

import com.tormelin.netprotocol.client.Turnable;

import java.util.ArrayList;

/**
 * Hands a parsed item list on as the untyped list a portal form stores; Turnable items get their
 * display text built on the way.
 */
public class ProtocolArrayTurner {

	public static <K> ArrayList turn(ArrayList<K> list) {
		if (list == null)
			return null;
		// Presized to the input, and the input list itself gains or loses no elements.
		ArrayList<Object> turned = new ArrayList<Object>(list.size());
		for (K k : list) {
			if (k instanceof Turnable)
				((Turnable) k).turn();
			turned.add(k);
		}
		return turned;
	}
}
