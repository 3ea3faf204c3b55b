/*
 * Kinds of tip TipBuilder can create, each with a fixed int value; NONE builds nothing.
 */
package com.tormelin.tip;

public enum TipType {
	NONE(0),
	NECESSARY(1),
	SMS(2),
	LOCATION(3),
	POWER(4);

	public final int value;

	private TipType(int value) {
		this.value = value;
	}

}
