/*
 * Walks a reply byte array with a single position, reading result and error message in the
 * constructor and body fields on demand. A stack of record ends bounds every read: recordBegin
 * pushes one and recordEnd pops it and jumps there. A read that does not fit moves the position to
 * the current bound instead of throwing.
 */
package com.tormelin.netprotocol.netreader;

import com.tormelin.netprotocol.BaseNdData;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Reads a binary protocol reply. All numbers are little-endian.
 * <pre>
 * reply  : int32 result, string errorMsg, body
 * string : int32 byte length, UTF-8 bytes (length <= 0 is "")
 * bool   : 1 byte;  int: 4 bytes;  int64: 8 bytes;  float: 4 bytes (IEEE 754)
 * record : int32 byte length, then that many bytes
 * </pre>
 * recordEnd moves to the end of the record that the matching recordBegin opened, so fields a
 * record holds beyond what the client reads are skipped. Reads past the end of the open record
 * (or of the data) give 0 or "".
 */
public class NetReader {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final byte[] mData;
	private int mPos;
	private final ArrayList<Integer> mRecordEnds = new ArrayList<Integer>();
	private int mResult = BaseNdData.RESULT_SEVER_RESPONSE_ERROR;
	private String mErrorMsg = "";

	public NetReader(byte[] data) {
		mData = data == null ? new byte[0] : data;
		// With fewer than 4 bytes the result stays the response-error value, so check is false.
		if (mData.length >= 4) {
			mResult = readInt();
			mErrorMsg = readString();
		}
	}

	/** 返回结果是否成功 */
	public boolean check() {
		return mResult == BaseNdData.RESULT_SUCCSSED;
	}

	public int getResult() {
		return mResult;
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}

	/**
	 * The innermost open record's end, or the whole data when none is open.
	 */
	private int limit() {
		return mRecordEnds.isEmpty() ? mData.length : mRecordEnds.get(mRecordEnds.size() - 1);
	}

	private boolean has(int n) {
		return n >= 0 && mPos + n <= limit();
	}

	private long readLe(int n) {
		if (!has(n)) {
			// Jumping to the bound makes later reads in the same record also give 0 or "", instead
			// of reading misaligned bytes.
			mPos = Math.max(mPos, limit());
			return 0;
		}
		long v = 0;
		// Byte i is shifted by 8 times i: bytes 01 02 00 00 read as 0x0201, which is 513.
		for (int i = 0; i < n; i++)
			v |= (mData[mPos + i] & 0xFFL) << (8 * i);
		mPos += n;
		return v;
	}

	public int readBool() {
		return (int) readLe(1);
	}

	public int readInt() {
		return (int) readLe(4);
	}

	public long readInt64() {
		return readLe(8);
	}

	public float readFloat() {
		return Float.intBitsToFloat(readInt());
	}

	public String readString() {
		int len = readInt();
		if (len <= 0)
			return "";
		if (!has(len)) {
			mPos = Math.max(mPos, limit());
			return "";
		}
		String s = new String(mData, mPos, len, UTF8);
		mPos += len;
		return s;
	}

	public void recordBegin() {
		int len = readInt();
		// A negative length opens an empty record, and an end past the enclosing bound is cut to
		// it, so an inner record never reads beyond its parent.
		int end = mPos + Math.max(len, 0);
		mRecordEnds.add(Math.min(end, limit()));
	}

	public void recordEnd() {
		// Max keeps the position from moving backwards; with no open record nothing happens.
		if (!mRecordEnds.isEmpty())
			mPos = Math.max(mPos, mRecordEnds.remove(mRecordEnds.size() - 1));
	}
}
