/*
 * Adds an x/y position to a layer, exposed through getters and appended to the base toString text.
 */
package com.tormelin.changdulib.parser.ndb.element;

public abstract class PositionedLayer extends Layer {

	protected short posX, posY;

	public short getPosX() {
		return posX;
	}

	public short getPosY() {
		return posY;
	}

	public String toString() {
		return super.toString() + "[x=" + posX + ", y=" + posY + ']';
	}
}
