/*
 * One method, turn, with no arguments or result; implementers change themselves.
 */
package com.tormelin.netprotocol.client;

/**
 * An item whose raw protocol text is turned into display text (the fields ending in "_").
 */
public interface Turnable {
	void turn();
}
