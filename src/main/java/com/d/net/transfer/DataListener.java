/*
 * Collects bytes in one in-memory buffer. Every method that touches the buffer is synchronized, so
 * a worker thread can append while another thread takes a snapshot or reads the size.
 */
package com.d.net.transfer;

import java.io.ByteArrayOutputStream;

/**
 * Collects the bytes of a response body; the transfer appends to it as data arrives.
 */
public class DataListener {

	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public synchronized void append(byte[] data) {
		if (data != null) {
			buffer.write(data, 0, data.length);
		}
	}

	public synchronized void append(byte[] data, int offset, int length) {
		buffer.write(data, offset, length);
	}

	/** Replaces what is held; null empties it. */
	public synchronized void setData(byte[] data) {
		buffer.reset();
		append(data);
	}

	public synchronized byte[] getData() {
		// Each call returns a fresh copy, so later appends don't change an array already handed
		// out.
		return buffer.toByteArray();
	}

	public byte[] toByteArray() {
		return getData();
	}

	public synchronized int size() {
		return buffer.size();
	}
}
