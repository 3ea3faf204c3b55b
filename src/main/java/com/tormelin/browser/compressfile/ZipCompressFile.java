/*
 * Opens a ZIP archive from disk. It first checks the file's leading three bytes against a fixed
 * hex signature, and on a match it decrypts the rest in place, so the same path then holds a
 * readable archive. The constructor stores the open archive in one field that every instance
 * method reads, so it must succeed before any listing or extraction; release and close2 end that
 * state. Extraction helpers find an entry by exact name, by case-insensitive name or by position
 * in physical order, then copy its bytes to a caller path or to a location chosen by StoragePaths
 * under "/temp/". Static helpers open archives by path and turn them into navigation intents or
 * result codes.
 */
package com.tormelin.browser.compressfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.changdulib.crypto.DesCipher;
import com.tormelin.changdulib.storage.CacheEntry;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.crypto.ProgressTracker;
import com.tormelin.common.ResultMessage;
import com.tormelin.util.AppUtil;
import com.tormelin.util.filter.EntryFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.a.a.ZipEntry;
import org.apache.a.a.ZipFile;

public class ZipCompressFile extends CompressFile {
	/**
	 * Open archive shared by all instance methods; null until the constructor opens it, and null
	 * again after release.
	 */
	private ZipFile zipFile = null;

	/**
	 * Only the first three bytes decide the branch, and the stream is left just after them, so the
	 * encrypted branch reads from the fourth byte on. Any exception is logged and swallowed before
	 * the field is assigned, leaving isOpen false for callers to check.
	 */
	public ZipCompressFile(String zipPath) {
		super(zipPath);

		InputStream inputStream = null;
		try {
			Logger.info("ZIPCompressFile Create zip file " + zipPath);
			inputStream = new FileInputStream(zipPath);
			byte[] target = new byte[3];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			inputStream.read(target, 0, target.length);
			// Each byte is masked to 0-255 and written as upper-case hex padded to two digits, so
			// bytes 0x0A, 0xFF, 0x01 give "0AFF01"; that six-character text is compared with
			// AppUtil.FIXED_HEX_CODE ignoring case.
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < target.length; i++) {
				String str = Integer.toHexString(target[i] & 0xFF)
						.toUpperCase();
				if (str.length() < 2) {
					builder.append(0);
				}
				builder.append(str);
			}

			if (!TextUtils.isEmpty(builder.toString())
					&& builder.toString().equalsIgnoreCase(
							AppUtil.FIXED_HEX_CODE)) {
				// Everything after the header is buffered in memory and decrypted in a single
				// call, so memory use grows with the file size.
				byte[] buf = new byte[1024];
				int bytesRead;
				while ((bytesRead = inputStream.read(buf)) != -1) {
					bos.write(buf, 0, bytesRead);
				}
				byte[] vStr = bos.toByteArray();
				DesCipher dc = new DesCipher("YOUR_KEY");
				byte[] out = dc.decrypt(vStr);
				// Decrypted bytes go to a sibling path with ".zip" appended. The original is then
				// deleted and the sibling renamed over it, so later opens of the same path take
				// the plain branch.
				String outPath = zipPath + ".zip";
				FileOutputStream fos = new FileOutputStream(outPath);
				fos.write(out);
				fos.close();
				File file = new File(zipPath);
				if (file.exists()) {
					file.delete();
				}
				file = new File(outPath);
				if (file.exists()) {
					file.renameTo(new File(zipPath));
				}
				// Entry names are decoded as GBK in both branches.
				zipFile = new ZipFile(zipPath, "gbk");
			} else {
				zipFile = new ZipFile(path, "gbk");
			}
		} catch (Exception e) {
			try {
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
			Logger.error(e);
			Logger.info("Zip Compress file is : " + path);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns "" when zipPath is empty. Otherwise it resolves "/temp/zip_cache" joined directly to
	 * StoragePaths.getCacheName(zipPath), with no separator added between them.
	 */
	public static String getCachePath(String zipPath) {
		String cachePath = "";
		if (TextUtils.isEmpty(zipPath)) {
			Logger.info("input path is empty!");
		} else {
			String filePrefix = "/temp/zip_cache";
			cachePath = StoragePaths
					.resolvePath(filePrefix + StoragePaths.getCacheName(zipPath));
		}
		return cachePath;
	}

	public static String getCachedFilePath(String zipPath, String fileName) {
		// Joins the cache path and the file name with "/" and resolves the result; with an empty
		// zipPath the base is "", so the result is resolved from "/" plus fileName.
		return StoragePaths.resolvePath(getCachePath(zipPath) + "/" + fileName);
	}

	public boolean isOpen() {
		// True only while the field holds an archive; false after a failed constructor or after
		// release.
		return zipFile != null ? true : false;
	}

	/** Closes the archive. */
	public void release() {
		try {
			if (zipFile != null) {
				zipFile.close();
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
		// The field is cleared even when close throws, so isOpen then reports false and a second
		// release does nothing.
		zipFile = null;
	}

	public String extractAt(String name, int entryIndex) {
		// name picks the cache location and entryIndex picks the entry; both are handled by
		// extractEntryToCache.
		return extractEntryToCache(name, entryIndex);
	}

	/**
	 * 抽取名称为name的文件
	 * 
	 * @param name
	 *            条目名称
	 * @param force
	 *            是否强制抽取
	 * @return 解压后路径
	 */
	@Override
	public synchronized String extractFile(String name, boolean force) {
		String filePath = null;
		InputStream inputStream = null;
		FileOutputStream fos = null;

		try {
			// The method is synchronized, so concurrent calls on one instance run one at a time.
			// The scan stops at the first entry whose name equals name exactly and skips entries
			// whose name is null.
			Enumeration enumeration = zipFile.getEntriesInPhysicalOrder();

			ZipEntry zipEntry = null;

			while (enumeration.hasMoreElements()) {
				zipEntry = (ZipEntry) enumeration.nextElement();
				String zipFileName = zipEntry.getName();

				if (zipFileName == null) {
					continue;
				}

				if (zipFileName.equals(name)) {
					break;
				}
			}
			// After a full scan with no match, zipEntry holds the last entry, which is why its
			// name is compared again; an empty archive leaves it null. Both cases return null.
			if (zipEntry == null || !name.equals(zipEntry.getName())) {
				return null;
			}
			inputStream = zipFile.getInputStream(zipEntry);
			final String prefix = "/temp/";
			// The entry stream's available() is passed as a size hint to StoragePaths.getFilePath,
			// which picks the target from "/temp/" plus the entry name.
			filePath = StoragePaths.getFilePath(prefix + name, inputStream.available());
			File fileExist = new File(filePath);
			if (!fileExist.exists()) {
				fileExist.getParentFile().mkdirs();
			} else if (!force) {
				return filePath;
			}

			fos = new FileOutputStream(filePath);
			byte[] buf = new byte[1024];
			int bytesRead;
			while ((bytesRead = inputStream.read(buf)) != -1) {
				fos.write(buf, 0, bytesRead);
			}
		} catch (Exception e) {
			// Any failure, including a call on an archive that is not open, is logged and yields
			// null.
			Logger.error(e);
			return null;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return filePath;
	}

	@Override
	public ArrayList<String> listSupportedFiles() {
		// Returns an empty list when the archive is not open, and null if the enumeration throws.
		ArrayList<String> strFileList = new ArrayList<String>();
		try {
			if (zipFile != null) {
				Enumeration enumeration = zipFile.getEntriesInPhysicalOrder();
				while (enumeration.hasMoreElements()) {
					ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
					String zipFileName = zipEntry.getName();
					// A name is kept if it ends with any suffix from the fileEndingImage,
					// fileEndingText, fileEndingHTML, fileEndingTTF or fileEndingSO arrays; order
					// follows the archive's physical order.
					if (AppUtil.endsWithAnySuffix(zipFileName,
							R.array.fileEndingImage)
							|| AppUtil.endsWithAnySuffix(zipFileName,
									R.array.fileEndingText)
							|| AppUtil.endsWithAnySuffix(zipFileName,
									R.array.fileEndingHTML)
							|| AppUtil.endsWithAnySuffix(zipFileName,
									R.array.fileEndingTTF)
							|| AppUtil.endsWithAnySuffix(zipFileName,
									R.array.fileEndingSO)) {
						strFileList.add(zipFileName);
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
		return strFileList;
	}

	@Override
	public ArrayList<String> listImageFiles() {
		ArrayList<String> strFileList = new ArrayList<String>();
		try {
			// Unlike listSupportedFiles, there is no open check here; with no archive the
			// exception is caught and null is returned.
			Enumeration enumeration = zipFile.getEntriesInPhysicalOrder();
			while (enumeration.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
				String zipFileName = zipEntry.getName();
				if (AppUtil.endsWithAnySuffix(zipFileName,
						R.array.fileEndingImage)) {
					strFileList.add(zipFileName);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
		return strFileList;
	}

	@Override
	public ArrayList<String> listFileNames() {
		ArrayList<String> strFileList = new ArrayList<String>();
		try {
			// Adds every entry name unfiltered, in physical order; returns null only if the
			// enumeration throws.
			Enumeration enumeration = zipFile.getEntriesInPhysicalOrder();
			while (enumeration.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
				strFileList.add(zipEntry.getName());
			}
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
		return strFileList;
	}

	/**
	 * 解压第一个文件
	 * 
	 * @param savePath
	 *            要保存的文件路径
	 * @return 保存路径，失败返回null
	 */
	public String extractFirstEntry(String savePath) {
		InputStream inputStream = null;
		FileOutputStream fos = null;
		String filePath = null;
		try {
			// Only the first entry in physical order is extracted. An empty or unopened archive
			// ends in the catch and returns null.
			Enumeration enumeration = zipFile.getEntriesInPhysicalOrder();
			ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();

			inputStream = zipFile.getInputStream(zipEntry);
			filePath = savePath;
			File fileExist = new File(filePath);
			// Parent directories are created only when the target does not exist yet; an existing
			// file is overwritten.
			if (!fileExist.exists()) {
				fileExist.getParentFile().mkdirs();
			}

			fos = new FileOutputStream(filePath);
			byte[] buf = new byte[1024];
			int bytesRead;
			while ((bytesRead = inputStream.read(buf)) != -1) {
				fos.write(buf, 0, bytesRead);
			}

			// After a successful copy the archive file at path is deleted, so it no longer exists
			// on disk.
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			Logger.error(e);
			return null;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return filePath;
	}

	/**
	 * 解压第一个文件，带进度条
	 * 
	 * @param savePath
	 *            要保存的文件路径
	 * @param useProgress
	 *            是否带进度
	 * @return 保存路径，失败返回null
	 */
	public String extractFirstEntryWithProgress(String savePath,
			boolean useProgress) {
		String filePath = null;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			Enumeration enumeration = zipFile.getEntriesInPhysicalOrder();
			ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
			inputStream = zipFile.getInputStream(zipEntry);
			filePath = savePath;
			File fileExist = new File(filePath);
			if (!fileExist.exists()) {
				fileExist.getParentFile().mkdirs();
			}

			if (useProgress) {
				// Progress is registered for filePath before the output file is opened.
				ProgressTracker.begin(filePath);
			}
			fos = new FileOutputStream(filePath);

			byte[] buf = new byte[1024];
			int bytesRead;
			int startPos = 0;
			while ((bytesRead = inputStream.read(buf)) != -1) {
				if (useProgress) {
					// Each call gets the entry's declared size, the chunk just read and startPos,
					// the number of bytes written before this chunk. A 2500-byte entry read in
					// full 1024-byte chunks gives startPos 0, 1024 and 2048, with chunk lengths
					// 1024, 1024 and 452.
					ProgressTracker.update(zipEntry.getSize(), buf, 0, bytesRead,
							startPos);
				}
				startPos += bytesRead;
				fos.write(buf, 0, bytesRead);
			}
			fos.flush();
			fos.close();
			inputStream.close();
			// As in extractFirstEntry, the archive file is deleted once the copy succeeds.
			File archive = new File(path);
			if (archive.exists()) {
				archive.delete();
			}
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
		return filePath;
	}

	public static String[] extractFirstEntries(String savePath,
			int numberToExtract) {
		String[] filePaths = null;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			// Opens savePath itself as an archive, independent of any instance, and always reports
			// progress.
			ZipFile zipfile = new ZipFile(savePath, "gbk");
			Enumeration enumeration = zipfile.getEntries();
			final int entrySize = zipfile.size();
			// The requested count is clamped to the entry count, so asking for 10 from a 3-entry
			// archive extracts 3. A zero or negative count, or an empty archive, returns null.
			numberToExtract = numberToExtract > entrySize ? entrySize
					: numberToExtract;
			if (numberToExtract <= 0) {
				return null;
			}
			filePaths = new String[numberToExtract];
			for (int i = 0; i < filePaths.length; i++) {
				ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
				String zipFileName = zipEntry.getName();
				// Replaces ".zip" in savePath with the entry name from its first dot on:
				// "/books/a.zip" with entry "ch1.txt" gives "/books/a.txt". String.replace changes
				// every ".zip" occurrence, and a name without a dot makes substring(-1) throw, so
				// the method returns null.
				String filePath = savePath.replace(".zip",
						zipFileName.substring(zipFileName.indexOf('.')));

				ProgressTracker.begin(filePath);
				inputStream = zipfile.getInputStream(zipEntry);
				fos = new FileOutputStream(filePath);
				byte[] buf = new byte[1024];
				int bytesRead;
				// startPos resets for each entry, so each file's progress counts from zero.
				int startPos = 0;
				while ((bytesRead = inputStream.read(buf)) != -1) {
					ProgressTracker.update(zipEntry.getSize(), buf, 0, bytesRead,
							startPos);
					startPos += bytesRead;
					fos.write(buf, 0, bytesRead);
				}
				filePaths[i] = filePath;
			}
			// The archive at savePath is deleted only after all requested entries are written.
			File file = new File(savePath);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}finally {
			try{
				if(fos!=null){
					fos.close();
				}
				if(inputStream!=null){
					inputStream.close();
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}

		return filePaths;
	}

	public String extractEntryToCache(String name, int entryIndex) {
		String filePath = null;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			Enumeration enumeration = zipFile.getEntriesInPhysicalOrder();
			ZipEntry zipEntry = null;
			// Steps forward up to entryIndex+1 times. If entryIndex is past the end, zipEntry
			// stays on the last entry, so index 5 in a 3-entry archive extracts the third entry.
			for (int i = 0; i <= entryIndex; i++) {
				if (enumeration.hasMoreElements()) {
					zipEntry = (ZipEntry) enumeration.nextElement();
				}
				if (i == entryIndex) {
					break;
				}
			}
			inputStream = zipFile.getInputStream(zipEntry);
			// The cache slot is keyed by "/temp/" plus name and sized by available(); when the
			// slot is not available the method returns null.
			CacheEntry cacheEntry = StoragePaths.getCacheEntry("/temp/" + name,
					inputStream.available());
			if (cacheEntry.isAvailable()) {
				filePath = cacheEntry.getPath();
			} else {
				filePath = null;
			}
			File fileExist = new File(filePath);
			fileExist.getParentFile().mkdirs();
			fos = new FileOutputStream(filePath);
			byte[] buf = new byte[1024];
			int bytesRead;
			while ((bytesRead = inputStream.read(buf)) != -1) {
				fos.write(buf, 0, bytesRead);
			}
			fos.flush();
			fos.close();
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
		return filePath;
	}

	public ArrayList<ZipEntry> listEntriesMatching(EntryFilter filter) throws IOException {

		// Entries are tested in physical order. filter must be non-null, and failures propagate as
		// exceptions rather than as a null return.
		Enumeration enumEntries = zipFile.getEntriesInPhysicalOrder();

		ArrayList<ZipEntry> entries = new ArrayList<ZipEntry>();
		while (enumEntries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) enumEntries.nextElement();

			if (filter.accept(entry)) {
				entries.add(entry);
			}
		}
		return entries;
	}
	
	public ArrayList<ZipEntry> listEntries() throws IOException
    {
        // Collects every entry in physical order; fails if the archive is not open.
        Enumeration enumEntries = zipFile.getEntriesInPhysicalOrder();

        ArrayList<ZipEntry> entries = new ArrayList<ZipEntry>();
        while (enumEntries.hasMoreElements())
            entries.add((ZipEntry)enumEntries.nextElement());

        return entries;
    }
	 
	public boolean extractEntryByName(String entryName, String destination) throws IOException {
		Enumeration eEntries = zipFile.getEntriesInPhysicalOrder();
		InputStream istream = null;
		while (eEntries.hasMoreElements()) {
			ZipEntry e = (ZipEntry)eEntries.nextElement();
			// Both names are lower-cased with the default locale, so "Ch1.TXT" finds "ch1.txt";
			// the first match in physical order wins.
			if (e.getName().toLowerCase().equals(entryName.toLowerCase())) {
				istream = zipFile.getInputStream(e);
				break;
			}
		}
		
		// Returns false when nothing matches, leaving the destination untouched.
		if (istream == null) {
			return false;	// not found
		}
		else {
			// destination must contain '/'. The text before the last '/' is created as a
			// directory, and a path without '/' makes substring throw.
			String directory = destination.substring(0, destination.lastIndexOf('/'));
			new File(directory).mkdirs();
			FileOutputStream ostream = new FileOutputStream(destination);
			// copyStream closes both streams, so no further close is needed here.
			copyStream(istream, ostream);
			return true;
		}
	}
	
	public void extractEntryByNameToCache(String entryName, String cacheName) throws IOException {
		// Uses the same lookup as extractEntryByName, but cacheName alone keys the cache slot
		// under "/temp/". A missing entry or an unavailable slot ends silently with nothing
		// written.
		Enumeration eEntries = zipFile.getEntriesInPhysicalOrder();
		InputStream istream = null;
		while (eEntries.hasMoreElements()) {
			ZipEntry e = (ZipEntry)eEntries.nextElement();
			if (e.getName().toLowerCase().equals(entryName.toLowerCase())) {
				istream = zipFile.getInputStream(e);
				break;
			}
		}
		
		if (istream != null) {
			final String prefix = "/temp/";
			CacheEntry cacheEntry = StoragePaths.getCacheEntry(prefix + cacheName, istream.available());

			if (cacheEntry.isAvailable()) {
				String destination = cacheEntry.getPath();
				String directory = destination.substring(0, destination.lastIndexOf('/'));
				new File(directory).mkdirs();
				FileOutputStream ostream = new FileOutputStream(destination);
				copyStream(istream, ostream);
			}
		}
	}
	
	public void extractEntryByIndex(String entryName, String destination, int index) throws IOException {
		Enumeration eEntries = zipFile.getEntriesInPhysicalOrder();
		InputStream istream = null;
		ZipEntry e = null;
		int i = 0;
		// Uses the same positional walk as extractEntryToCache: an index past the end uses the
		// last entry, and a negative index skips the loop and writes nothing.
		while (i <= index) {
			
			if (eEntries.hasMoreElements()) {
				e = (ZipEntry)eEntries.nextElement();
			}
			
			if (i == index) {
				istream = zipFile.getInputStream(e);
				break;
			}
			
			++i;
		}
		
		if (istream != null) {
			String directory = destination.substring(0, destination.lastIndexOf('/'));
			new File(directory).mkdirs();
			FileOutputStream ostream = new FileOutputStream(destination);
			copyStream(istream, ostream);
		}
	}
	
	public void extractEntryByIndexToCache(String entryName, String cacheName, int index) throws IOException {
		// Combines the positional walk of extractEntryByIndex with the cache placement of
		// extractEntryByNameToCache.
		Enumeration eEntries = zipFile.getEntriesInPhysicalOrder();
		InputStream istream = null;
		ZipEntry e = null;
		int i = 0;
		while (i <= index) {
			
			if (eEntries.hasMoreElements()) {
				e = (ZipEntry)eEntries.nextElement();
			}
			
			if (i == index) {
				istream = zipFile.getInputStream(e);
				break;
			}
			
			++i;
		}
		
		if (istream != null) {
			final String prefix = "/temp/";
			CacheEntry cacheEntry = StoragePaths.getCacheEntry(prefix + cacheName, istream.available());
			if (cacheEntry.isAvailable()) {
				String destination = cacheEntry.getPath();
				String directory = destination.substring(0, destination.lastIndexOf('/'));
				new File(directory).mkdirs();
				FileOutputStream ostream = new FileOutputStream(destination);
				copyStream(istream, ostream);
			}
		}
	}
	
	public void extractAll(String destinationDirectory) throws IOException {
		// Extracts every entry without applying entry timestamps.
		extractAllWithTimes(destinationDirectory, false);
	}
	
	public void extractAllWithTimes(String destinationDirectory, boolean preserveTime) throws IOException {
		// An empty destination directory makes the call do nothing.
		if (TextUtils.isEmpty(destinationDirectory) == false) {
			Enumeration eEntries = zipFile.getEntriesInPhysicalOrder();
			while (eEntries.hasMoreElements()) {
				ZipEntry e = (ZipEntry)eEntries.nextElement();
				
				String name = e.getName();
				// Skips entries whose canonical target lies outside destinationDirectory, such as
				// names whose "../" segments climb out of it.
				if (!isInsideDirectory(destinationDirectory, new File(destinationDirectory, name))) {
					continue;
				}
				final String prefix = destinationDirectory + File.separator;
				// The output path comes from StoragePaths.getCacheEntry, given the
				// directory-prefixed name and the entry's declared size.
				CacheEntry cacheEntry = StoragePaths.getCacheEntry(prefix + name, e.getSize());
				
				String destination = cacheEntry.getPath();
				File file = new File(destination);
				if (preserveTime) {
					file.setLastModified(e.getTime());
				}
				// Directory entries only create directories; file entries first create any missing
				// parents, then copy their bytes.
				if (e.isDirectory()) {
					file.mkdirs();
				}
				else {
					if (file.getParentFile().exists() == false) {
						file.getParentFile().mkdirs();
					}
					InputStream istream = zipFile.getInputStream(e);
					FileOutputStream ostream = new FileOutputStream(file);
					copyStream(istream, ostream);
				}
			}
		}
	}
	
	public void extractMatchingEntries(EntryFilter filter, String destinationDirectory) throws IOException {
		if (TextUtils.isEmpty(destinationDirectory) == false) {
			Enumeration eEntries = zipFile.getEntriesInPhysicalOrder();
			while (eEntries.hasMoreElements()) {
				ZipEntry e = (ZipEntry)eEntries.nextElement();
				// A null filter accepts every entry.
				if (filter == null || (filter != null && filter.accept(e))) {
					String name = e.getName();
					String destination = destinationDirectory + File.separator + name;
					File file = new File(destination);
					// Uses the same containment check as extractAllWithTimes to skip entries that
					// would land outside the destination.
					if (!isInsideDirectory(destinationDirectory, file)) {
						continue;
					}
					if (e.isDirectory()) {
						file.mkdirs();
					}
					else {
						if (file.getParentFile().exists() == false) {
							file.getParentFile().mkdirs();
						}
						InputStream istream = zipFile.getInputStream(e);
						FileOutputStream ostream = new FileOutputStream(destinationDirectory + "/" + name);
						copyStream(istream, ostream);
					}
				}
			}
		}
	}
	
	private static boolean isInsideDirectory(String directory, File target) throws IOException {
		// Compares canonical paths, which resolve "." and ".." segments and symbolic links. The
		// base gets a trailing separator before the prefix test, so base "/data/out" accepts
		// itself and "/data/out/a.txt" but rejects "/data/out2/a.txt".
		String base = new File(directory).getCanonicalPath();
		String path = target.getCanonicalPath();
		String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(basePrefix);
	}
	
	private void copyStream(InputStream in, FileOutputStream out) throws IOException
	{
		// Copies in 512-byte chunks, then closes the output and the input, so callers hand over
		// ownership of both streams.
		byte buffer[] = new byte[512];		
		int size;
		while ((size = in.read(buffer)) != -1){
			out.write(buffer, 0, size);
		}
		out.close();
		in.close();
	}
	
	public static Intent createOpenIntent(Context context, String path, Bundle bundle, int nextLevel) throws IOException
	{
		Intent intent = null;
		// Opens the archive only to count its entries, using the constructor's default name
		// encoding rather than "gbk".
		Enumeration eEntries = new ZipFile(path).getEntriesInPhysicalOrder();
		int nCount = 0;
		ZipEntry zipEntry = null;
		while (eEntries.hasMoreElements())
		{
			++nCount;
			zipEntry = (ZipEntry) eEntries.nextElement();
		}
		// Zero entries return null. Exactly one entry opens TextViewerActivity with the archive
		// path under "absolutePath"; more than one opens FileBrowser at the archive path with
		// "noBack" set. bundle must be non-null whenever the archive has entries.
		if (nCount > 0)
		{
			if (nCount == 1)
			{
				intent = new Intent(context , TextViewerActivity.class);
				bundle.putString("absolutePath", path);
				zipEntry.getName();

				intent.putExtras(bundle);
			}
			else
			{
				intent = new Intent(context, FileBrowser.class);
				bundle.putString("Path", path);
				bundle.putBoolean("noBack", true);
				intent.putExtras(bundle);
			}
		}
		return intent;
	}
	
	public static ResultMessage openZipEntry(String zipPath, String savePath, String saveName, boolean openFirst)
	{
		ResultMessage result = null;
		// Only paths ending in ".zip" are handled; any other path returns ResultMessage(-90)
		// without opening the file.
		if (zipPath.endsWith(".zip"))
		{
			try
			{
				ZipCompressFile zipFile = new ZipCompressFile(zipPath);
				String filePath = null;
				boolean flag;
				// With no savePath, the target directory is the archive's own directory, including
				// the trailing separator; otherwise savePath is resolved and a separator is
				// appended if it lacks one.
				if (TextUtils.isEmpty(savePath))
				{
					filePath = zipPath.substring(0,zipPath.lastIndexOf(File.separator)) + File.separator;
				}
				else
				{
					filePath = StoragePaths.resolvePath(savePath) 
							+ (savePath.endsWith(File.separator)?"" : File.separator);
				}
				// saveName defaults to the first supported entry's name. A given name without a
				// dot takes that entry's extension, so "book" with first entry "ch1.txt" becomes
				// "book.txt". A name with a dot takes it too only when openFirst is set and the
				// name lacks ".txt". An archive with no supported entries makes get(0) throw,
				// which yields a null result.
				if (TextUtils.isEmpty(saveName)) 
					saveName = zipFile.listSupportedFiles().get(0);
				else {
					String post = zipFile.listSupportedFiles().get(0);
					if (saveName.indexOf(".") < 0)
						saveName += post.substring(post.lastIndexOf("."));
					else {
						if (openFirst && saveName.indexOf(".txt") < 0)
							saveName += post.substring(post.lastIndexOf("."));
					}
				}
				String finalPath = filePath+saveName;
				// A GIF target is always placed beside the archive, named after it with ".zip"
				// replaced by ".gif".
				if (finalPath.endsWith(".gif")){
					finalPath = zipPath.replace(".zip", ".gif");
				}
				
				// 下载目录中的txt文件带进度解压
				if (!finalPath.endsWith(".txt")
						|| finalPath.indexOf(StoragePaths.getRootDirectory() + "/download/") == -1
						|| finalPath.indexOf("magazineOnline") != -1
						|| finalPath.indexOf("magazineAd") != -1) {
					// All other targets, including download paths containing magazineOnline or
					// magazineAd, take the copy without progress.
					flag = TextUtils.isEmpty(zipFile.extractFirstEntry(finalPath));
				} else {
					flag = TextUtils.isEmpty(zipFile.extractFirstEntryWithProgress(finalPath, true));
				}
				// Both extractors return null on failure, so an empty result maps to
				// ResultMessage(-9) and a returned path to ResultMessage(0).
				if (flag)
					result = new ResultMessage(-9);
				else
				{
					result = new ResultMessage(0);
				}
			}
			catch (Exception e)
			{
				Logger.error(e);
				result = null;
			}
		}
		else
		{
			result = new ResultMessage(-90);
		}
		return result;
	}

	public InputStream getInputStream(ZipEntry entry) throws IOException
	{
		// These accessors pass straight through to the open archive, and each fails once release
		// has cleared it.
		return zipFile.getInputStream(entry);
	}
	public ZipEntry getEntry(String path)
	{
		return zipFile.getEntry(path);
	}
	
	public Enumeration entries()
	{
		return zipFile.getEntriesInPhysicalOrder();
	}
	
	public void close2() throws IOException
	{
		// Closes without clearing the field, so unlike release, isOpen still reports true
		// afterwards.
		if (zipFile != null)
		{
			zipFile.close();
		}
	}
}
