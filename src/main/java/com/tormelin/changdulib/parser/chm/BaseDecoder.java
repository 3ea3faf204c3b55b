/*
 * Holds the LZX bit reader, canonical Huffman decoding and the stream state that a decoder
 * subclass drives frame by frame. BitReader buffers little-endian 16-bit words left-aligned in an
 * int; readBits takes bits from the top, and decodeSymbol reads one bit at a time against the
 * count and symbol arrays that buildCode makes from code lengths. readLengths updates a table's
 * lengths as differences from its previous ones, and commitTable must run before that table is
 * decoded. All stream state lives in static DecoderState fields, so every BaseDecoder in the
 * process shares one window and one set of tables, and constructing a new one resets them.
 */
package com.tormelin.changdulib.parser.chm;

import java.util.Arrays;

/**
 * Bit reading and Huffman tables of the LZX decoder. The bit stream is made of 16-bit
 * little-endian words read from the most significant bit. Tables: 1 main tree, 2 length tree,
 * 3 aligned-offset tree; their code lengths are kept between blocks in DecoderState.
 */
public class BaseDecoder {
	private static final int PRETREE_SIZE = 20;
	private static final int MAX_CODE_LENGTH = 16;

	/** extra offset bits of each position slot */
	protected static final int[] EXTRA_BITS = new int[51];
	/** smallest offset of each position slot */
	protected static final int[] POSITION_BASE = new int[51];

	static {
		// Extra bits rise by one every two slots after the first pair, capped at 17, giving
		// 0,0,0,0,1,1,2,2,3,3 and so on, because j is not raised after slot 0.
		for (int i = 0, j = 0; i < EXTRA_BITS.length; i += 2) {
			EXTRA_BITS[i] = j;
			if (i + 1 < EXTRA_BITS.length)
				EXTRA_BITS[i + 1] = j;
			if (i != 0 && j < 17)
				j++;
		}
		// Each base is the previous base plus the span of that slot's extra bits:
		// 0,1,2,3,4,6,8,12,16 and so on.
		for (int i = 1; i < POSITION_BASE.length; i++)
			POSITION_BASE[i] = POSITION_BASE[i - 1] + (1 << EXTRA_BITS[i - 1]);
	}

	/** Thrown on data that is not valid LZX. */
	public static class DecodeException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public DecodeException(String message) {
			super(message);
		}
	}

	/** Bit position in an input buffer. */
	public static class BitReader {
		/** buffered bits, left-aligned */
		int buffer;
		int bitCount;
		/** next byte of data to load */
		int pos;
		final byte[] data;

		public BitReader(int buffer, int bitCount, byte[] data) {
			this.buffer = buffer;
			this.bitCount = bitCount;
			this.data = data;
		}

		private int byteAt(int i) {
			return i < data.length ? data[i] & 0xFF : 0;
		}

		/** Loads words until at least n (at most 17) bits are buffered. */
		void ensure(int n) {
			while (bitCount < n) {
				int word = byteAt(pos) | byteAt(pos + 1) << 8;
				// With bitCount 0 the word fills bits 31 to 16; with 1 bit buffered it is shifted
				// by 15, right under that bit. Bytes past the end of data read as 0.
				buffer |= word << (16 - bitCount);
				bitCount += 16;
				pos += 2;
			}
		}

		void remove(int n) {
			buffer <<= n;
			bitCount -= n;
		}
	}

	/** State of the stream being decoded; it lasts from one frame to the next. */
	static class DecoderState {
		/**
		 * Static, so the window and tables are shared by every decoder instance.
		 */
		static byte[] window;
		static int windowSize;
		static int windowPos;
		static int r0, r1, r2;
		static int mainTreeSize;
		static int headerRead;
		static short blockType;
		static int blockSize;
		static int blockRemaining;
		static int intelSize;
		static int intelEnabled;
		static int intelFilePos;
		static int frameCount;
		static final byte[][] lengths = new byte[4][];
		static final short[][] counts = new short[4][];
		static final short[][] symbols = new short[4][];
	}

	protected BaseDecoder(int windowBits) {
		if (windowBits < 15 || windowBits > 21)
			throw new DecodeException("window bits: " + windowBits);
		// Position slot count from window size: 15 bits give 30 slots and a main tree of 256 + 240
		// = 496 symbols, while 20 and 21 bits use 42 and 50 slots.
		int positionSlots = windowBits == 21 ? 50 : windowBits == 20 ? 42 : windowBits << 1;
		DecoderState.windowSize = 1 << windowBits;
		DecoderState.window = new byte[DecoderState.windowSize];
		DecoderState.mainTreeSize = 256 + (positionSlots << 3);
		DecoderState.lengths[1] = new byte[DecoderState.mainTreeSize];
		DecoderState.lengths[2] = new byte[249];
		DecoderState.lengths[3] = new byte[8];
		reset();
	}

	/** Starts a new stream: at a reset interval of the compressed data. */
	public void reset() {
		DecoderState.r0 = DecoderState.r1 = DecoderState.r2 = 1;
		DecoderState.headerRead = 0;
		DecoderState.blockType = 0;
		DecoderState.blockSize = 0;
		DecoderState.blockRemaining = 0;
		DecoderState.windowPos = 0;
		DecoderState.intelEnabled = 0;
		DecoderState.intelFilePos = 0;
		DecoderState.frameCount = 0;
		for (int t = 1; t <= 3; t++) {
			Arrays.fill(DecoderState.lengths[t], (byte) 0);
			// A null count array makes decodeSymbol refuse the table until commitTable builds it
			// again.
			DecoderState.counts[t] = null;
		}
	}

	protected int readBits(BitReader reader, int n) {
		if (n == 0)
			return 0;
		if (n > 16)
			return readBits(reader, n - 16) << 16 | readBits(reader, 16);
		reader.ensure(n);
		int v = reader.buffer >>> (32 - n);
		reader.remove(n);
		return v;
	}

	/**
	 * For the header of an uncompressed block: makes sure 16 bits are buffered and returns the
	 * last 16 buffered bits (the word loaded last), leaving the buffer as it is.
	 */
	protected int readRawBits(BitReader reader, int n) {
		reader.ensure(n);
		return (reader.buffer >>> (32 - reader.bitCount)) & ((1 << n) - 1);
	}

	/** Drops the buffered bits, so reading goes on at the byte position. */
	protected void alignBits(BitReader reader) {
		reader.buffer = 0;
		reader.bitCount = 0;
	}

	protected byte[] getTable(int table) {
		return DecoderState.lengths[table];
	}

	/** Builds the canonical Huffman code of a table from its code lengths. */
	protected void commitTable(int table) {
		buildCode(table, DecoderState.lengths[table]);
	}

	private static void buildCode(int table, byte[] lengths) {
		short[] count = new short[MAX_CODE_LENGTH + 1];
		// count[0] also counts unused symbols, but decoding starts at length 1, so it is never
		// read.
		for (byte len : lengths)
			count[len]++;
		short[] offs = new short[MAX_CODE_LENGTH + 1];
		for (int len = 1; len < MAX_CODE_LENGTH; len++)
			offs[len + 1] = (short) (offs[len] + count[len]);
		short[] sym = new short[lengths.length];
		for (int s = 0; s < lengths.length; s++)
			if (lengths[s] != 0)
				sym[offs[lengths[s]]++] = (short) s;
		DecoderState.counts[table] = count;
		DecoderState.symbols[table] = sym;
	}

	protected int decodeSymbol(BitReader reader, int table) {
		short[] count = DecoderState.counts[table];
		short[] sym = DecoderState.symbols[table];
		if (count == null)
			throw new DecodeException("no table " + table);
		int code = 0, first = 0, index = 0;
		// Canonical decoding: with lengths {1,2,2}, sym is [0,1,2]. Bit 0 gives symbol 0 at length
		// 1; bits 1 then b reach code 2+b against first 2 at length 2 and give symbol 1+b.
		for (int len = 1; len <= MAX_CODE_LENGTH; len++) {
			code |= readBits(reader, 1);
			int n = count[len];
			if (code - first < n)
				return sym[index + code - first];
			index += n;
			first = (first + n) << 1;
			code <<= 1;
		}
		throw new DecodeException("bad code in table " + table);
	}

	/**
	 * Reads code lengths first..last-1 of a table, sent as changes to the previous lengths and
	 * coded with a pretree.
	 */
	protected void readLengths(BitReader reader, int table, int first, int last) {
		byte[] pre = new byte[PRETREE_SIZE];
		for (int i = 0; i < PRETREE_SIZE; i++)
			pre[i] = (byte) readBits(reader, 4);
		buildCode(0, pre);
		byte[] lens = DecoderState.lengths[table];
		for (int x = first; x < last; ) {
			int z = decodeSymbol(reader, 0);
			if (z == 17) {
				int run = readBits(reader, 4) + 4;
				// Runs stop at last even when their count would go past it.
				while (run-- > 0 && x < last)
					lens[x++] = 0;
			} else if (z == 18) {
				int run = readBits(reader, 5) + 20;
				while (run-- > 0 && x < last)
					lens[x++] = 0;
			} else if (z == 19) {
				int run = readBits(reader, 1) + 4;
				z = decodeSymbol(reader, 0);
				// One new length serves the whole run, taken as the difference from the length at
				// the run's first position.
				int len = (lens[x] - z + 17) % 17;
				while (run-- > 0 && x < last)
					lens[x++] = (byte) len;
			} else {
				// Lengths are sent mod 17 as differences: old length 3 and symbol 5 give (3 - 5 +
				// 17) % 17 = 15.
				lens[x] = (byte) ((lens[x] - z + 17) % 17);
				x++;
			}
		}
	}

	/** A literal symbol is the byte itself. */
	protected int mapByte(int symbol) {
		return symbol;
	}

	protected int readIntLe(byte[] data, int off) {
		return (data[off] & 0xFF) | (data[off + 1] & 0xFF) << 8 | (data[off + 2] & 0xFF) << 16
				| (data[off + 3] & 0xFF) << 24;
	}

	protected static void copyBytes(byte[] dst, byte[] src, int length, int dstOff, int srcOff) {
		System.arraycopy(src, srcOff, dst, dstOff, length);
	}
}
