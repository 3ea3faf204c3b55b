/*
 * Immutable result of a storage choice holding a write path and the existing external and internal
 * copies. Most getters are aliases: getPath, getSelectedPath, getWritablePath, getDefaultPath and
 * getBackupPath all return the chosen path, and the Primary and Secondary names map to the
 * external and internal fields.
 */
package com.tormelin.changdulib.storage;

/**
 * Result of {@link StoragePaths#selectStorage}: the path chosen for writing (null when no storage
 * has room), and the copies of the file that already exist on external and internal storage.
 * Primary is the external copy, secondary (alternate) the internal one.
 */
public class CacheEntry {
	private final String path;
	private final String externalPath;
	private final String internalPath;
	private final boolean external;
	private final boolean internal;
	/**
	 * Public and final, so it can be read directly as well as through isAvailable.
	 */
	public final boolean available;

	public CacheEntry(String path, String externalPath, String internalPath,
			boolean external, boolean internal, boolean available) {
		this.path = path;
		this.externalPath = externalPath;
		this.internalPath = internalPath;
		this.external = external;
		this.internal = internal;
		this.available = available;
	}

	/** 是否有足够空间写入 */
	public boolean isAvailable() {
		return available;
	}

	/** 选定的写入路径 */
	public String getPath() {
		return path;
	}

	public String getSelectedPath() {
		return path;
	}

	public String getWritablePath() {
		return path;
	}

	public String getDefaultPath() {
		return path;
	}

	public String getBackupPath() {
		return path;
	}

	public boolean hasExternal() {
		return external;
	}

	public boolean isExternal() {
		return external;
	}

	public boolean hasInternal() {
		return internal;
	}

	public String getExternalPath() {
		return externalPath;
	}

	public String externalPath() {
		return externalPath;
	}

	public String getInternalPath() {
		return internalPath;
	}

	public String internalPath() {
		return internalPath;
	}

	/** 文件是否已存在(外部或内部) */
	public boolean exists() {
		return external || internal;
	}

	public boolean isStored() {
		return exists();
	}

	public boolean isCached() {
		return exists();
	}

	public boolean hasExisting() {
		return exists();
	}

	/** 已存在的文件路径，外部优先 */
	public String getExistingPath() {
		// Tests the path, not the flag: an external path is returned whenever it is non-null, even
		// when external is false; with no external path the internal one, possibly null, comes
		// back.
		return externalPath != null ? externalPath : internalPath;
	}

	public String getFilePath() {
		return getExistingPath();
	}

	public boolean isExisting() {
		// Reports only the external copy; exists() also counts the internal one.
		return external;
	}

	public boolean isAlternateExisting() {
		return internal;
	}

	public String getAlternatePath() {
		return internalPath;
	}

	public boolean isPrimary() {
		return external;
	}

	public boolean hasPrimaryPath() {
		return external;
	}

	public boolean isPrimaryAvailable() {
		return external;
	}

	public String getPrimaryPath() {
		return externalPath;
	}

	public boolean hasSecondaryPath() {
		return internal;
	}

	public String getSecondaryPath() {
		return internalPath;
	}
}
