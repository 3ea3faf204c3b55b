/*
 * Reads one fixed-size tile record field by field, and can skip the record by its size alone.
 */
package com.tormelin.changdulib.parser.ndb.element;

import com.tormelin.changdulib.io.StreamReader;

import java.io.IOException;

/**
 * One tile of a tile set: its area in the page image and the link it leads to.
 * Record: posX, posY, height, width (shorts), linkType, visible (bytes), targetIndex (short).
 */
public class ImageTile extends PositionedLayer {
	/**
	 * Sum of the field sizes: four shorts (8), two bytes (2) and one short (2) make 12 bytes, so
	 * skipPayload lands where readPayload would.
	 */
	private static final int RECORD_SIZE = 12;

	/** 1: link to a child layer, 2: link to a page */
	public byte linkType;
	/** 1: shown */
	public byte visible;
	public short targetIndex;

	@Override
	public boolean readPayload(StreamReader reader, int version, boolean lazy) throws IOException {
		posX = reader.readShort();
		posY = reader.readShort();
		// Height is read before width, matching the record order.
		height = reader.readShort();
		width = reader.readShort();
		linkType = reader.readByte();
		visible = reader.readByte();
		targetIndex = reader.readShort();
		return true;
	}

	@Override
	public void skipPayload(StreamReader reader) throws IOException {
		reader.skip(RECORD_SIZE);
	}
}
