/*
 * Runnable that passes its captured byte array and target file to FileBytes.writeBytes when run.
 */
package com.tormelin.common.data;

import java.io.File;

final class SaveFileTask implements Runnable {
	final File file;
	final byte[] bytes;

	SaveFileTask(byte[] bytes, File file) {
		this.bytes = bytes;

		this.file = file;
	}

	@Override
	public void run() {
		FileBytes.writeBytes(bytes, file);
	}
};
