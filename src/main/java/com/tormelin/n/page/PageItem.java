/*
 * Contract for one chapter entry: its strings, position, lock flag, and size, version and status
 * values.
 */
package com.tormelin.n.page;

public interface PageItem {
	String getTitle();

	String getPath();

	String getNote();

	String getSummary();

	int getIndex();

	boolean isLocked();

	long getByteSize();

	int getVersion();

	int getStatus();
}
