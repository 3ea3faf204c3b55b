/*
 * Declares a line-oriented reader over a file: positioning, forward and backward line reads,
 * peeking, block skipping and size queries, with no implementation shown here.
 */
package com.tormelin.changdulib.io;

import java.io.IOException;

public interface LineReader {
	public static final int MODE_NONE = 0;
	public static final int MODE_BOM  = 1;
	public void seekTo(long Offset, boolean forLoad) throws IOException;
	public String readNextLine() throws IOException;
	public void rewind();
	public long getPosition() throws IOException;
	public long getLength() throws IOException;
	public long getOffset() throws IOException;
	public String readPrevLine() throws IOException;
	public void skipBlock() throws IOException;
	public long getStart();
	public String peekLine();
	public void advance() throws IOException;
	public long getTotalSize() throws IOException;
	public void close();
}
