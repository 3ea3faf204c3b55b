/*
 * Reads a bounded run of layers from one block, numbering each by its position, and skips the
 * whole block when it is not needed.
 */
package com.tormelin.changdulib.parser.ndb.element;

import com.tormelin.changdulib.io.StreamReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Contents block of a magazine: the layers stored in the block at offset, size bytes long.
 */
public class Catalogue extends Layer {
	private final int size;

	public Catalogue(long offset, int size) {
		// Narrowed to int when stored, so offsets beyond the int range would wrap.
		this.offset = (int) offset;
		this.size = size;
	}

	@Override
	public boolean readPayload(StreamReader reader, int version, boolean lazy) throws Exception {
		this.reader = reader;
		reader.seek(offset);
		// Computed in long; with offset 100 and size 50, reading stops once the position reaches
		// 150 or the stream ends.
		long end = (long) offset + size;
		List<Layer> temp = new ArrayList<Layer>();
		while (reader.getPosition() < end && !reader.isEof()) {
			Layer layer = readLayer(reader, lazy);
			layer.setId(temp.size());
			temp.add(layer);
		}
		// Children are replaced only after the loop, so a throw midway leaves the earlier list in
		// place.
		children = temp;
		return true;
	}

	@Override
	public void skipPayload(StreamReader reader) throws IOException {
		reader.skip(size);
	}

	@Override
	public boolean hasChildren() {
		return children != null && !children.isEmpty();
	}
}
