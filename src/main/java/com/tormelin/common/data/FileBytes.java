/*
 * Reads whole files into byte arrays and writes byte arrays to files, either on the calling thread
 * or on a new thread per call through SaveFileTask. Errors are logged, not thrown: reads return
 * null, and a failed write deletes the partial file. Also reads a version number from the
 * SuperTable annotation.
 */
package com.tormelin.common.data;

import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.netprotocol.SuperTable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 文件字节读写
 */
public class FileBytes {
	public static byte[] readBytes(String filePath) {
		// A null or empty path yields null without touching the file system.
		if(!TextUtils.isEmpty(filePath)) {
			return readBytes(new File(filePath));
		}
		return null;
	}
	
	/**
	 * 从文件中读东西，小数据量。
	 * @param file : 要读取的文件
	 */
	public static byte[] readBytes(File file) {
		byte[] mBuffer = null;

		// Returns null when the file is missing or any read step fails, so callers must check for
		// null.
		if(file != null && file.exists()){
			BufferedInputStream in = null;
			BufferedOutputStream bo = null;
			try {
				// Read the file.
				in = new BufferedInputStream(new FileInputStream(file));
				int buffersize = 1024 * 2;

				ByteArrayOutputStream bs = new ByteArrayOutputStream();
				bo = new BufferedOutputStream(bs);
				byte[] by = new byte[buffersize];
				int len = 0;
				// Copies in 2 KiB chunks until read returns -1; an empty file gives a zero-length
				// array.
				while ((len = in.read(by, 0, buffersize)) != -1) {
					bo.write(by, 0, len);
				}
				bo.flush();
				mBuffer = bs.toByteArray();
			} catch (Exception e) {

				Logger.error(e);
			} finally {
				if (bo != null) {
					try {
						bo.close();
					} catch (Exception e) {
						Logger.printStackTrace(e);
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						Logger.printStackTrace(e);
					}
				}
			}
		}
		return mBuffer;
	}
	
	/**
	 * 大数据量异步写入。
	 * @param data : 异步保存数据
	 */
	public static void writeBytesAsync(byte[] data, File file) {
		new Thread(new SaveFileTask(data, file)).start();
	}
	
	
	/**
	 * 大数据量同步写入。
	 */
	public static void writeBytes(byte[] data, File file) {
		if (data == null || file == null) {
			return;
		}

		// An existing file is removed first so the write starts from nothing; for a new file, its
		// parent directories are created.
		if (file.exists()) {
			file.delete();
		} else {
			file.getParentFile().mkdirs();
		}
		BufferedOutputStream out = null;
		try {
			// 创建文件并写入数据
			file.createNewFile();
			out = new BufferedOutputStream(new FileOutputStream(file));

			out.write(data, 0, data.length);
			out.flush();
		} catch (Exception e) {
			Logger.error(e);
			// Deletes the half-written file so no truncated data stays on disk.
			if ((null != file) && file.exists()) {
				file.delete();
			}
		} finally {
			if(out != null) {
				try {
					out.close();
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			}
		}
		
	}
	
	public static int getSuperTableVersion(Class<?> clazz) {
		// Stays 1 for a null class or for one without the SuperTable annotation.
		int version = 1;
		
		if (clazz != null && clazz.isAnnotationPresent(SuperTable.class)) {
			// 版本号
			SuperTable superTable = clazz.getAnnotation(SuperTable.class);

			version = superTable.version();
		}

		return version;
	}
	
	/**
	 * 大数据量异步写入。
	 * @param data : 异步保存数据
	 * @param path : 异步保存路径
	 */
	public static void writeBytesAsync(byte[] data, String path) {
		// Null or empty data and empty paths are skipped here, unlike the File overload, which
		// starts a thread even for empty data.
		if(data != null && data.length > 0 && !TextUtils.isEmpty(path)) {
			writeBytesAsync(data, new File(path));
		}
	}
}
