/*
 * A value object: both fields are final and set only in the constructor, so an entry never changes
 * after it is built.
 */
package com.tormelin.unrar;

/**
 * An entry of a RAR archive: its name and unpacked size.
 */
public class ArchivedFileEntry {
	private final String fileName;
	private final long fileSize;

	public ArchivedFileEntry(String fileName, long fileSize) {
		this.fileName = fileName;
		this.fileSize = fileSize;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileSize() {
		return fileSize;
	}
}
