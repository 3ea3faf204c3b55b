/*
 * Lists and extracts the entries of the RAR archive at filePath, passing all reading to the
 * RARFile instance for that path. The filtering list methods keep entry names whose endings match
 * the image, text or HTML resource arrays. They return null when the archive has no entries or
 * cannot be found. extractTo writes one entry to a path the caller picks, while extractFile writes
 * it into a cache entry under /temp and returns that path. Both extraction methods are
 * synchronized on the instance, so extractions through one object run one at a time.
 */
package com.tormelin.browser.compressfile;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.CacheEntry;
import com.tormelin.changdulib.util.storage.StorageUtil;
import com.tormelin.unrar.RARFile;
import com.tormelin.util.AppUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class RarArchive extends CompressFile {
	public RarArchive(String _filePath) {
		super(_filePath);
	}

	@Override
	public ArrayList<String> listSupportedFiles() {
		// Stays null, not empty, when the archive has no entries or cannot be found, so callers
		// must check for null.
		ArrayList<String> res = null;
		try {
			ArrayList<String> archivedFiles = RARFile.getInstance(filePath).getArchivedFiles();
			if(archivedFiles != null && archivedFiles.size() > 0){
				res = new ArrayList<String>();
				for(int i = 0; i < archivedFiles.size(); ++i){
					// An entry is kept if it matches any one of the three ending lists; for
					// example, a .txt entry passes the text check and is added.
					if(! AppUtil.matchesFileEnding(archivedFiles.get(i), R.array.fileEndingImage)
						&& ! AppUtil.matchesFileEnding(archivedFiles.get(i), R.array.fileEndingText)
						&& ! AppUtil.matchesFileEnding(archivedFiles.get(i), R.array.fileEndingHTML)
					){
						continue;
					}
					res.add(archivedFiles.get(i));
				}
			}
		} catch (FileNotFoundException e) {
			Logger.error(e);
		} catch (Error e){
			Logger.error(e);
		}
		return res;
	}

	@Override
	public ArrayList<String> listImageFiles() {
		ArrayList<String> res = null;
		try {
			ArrayList<String> archivedFiles = RARFile.getInstance(filePath).getArchivedFiles();
			if(archivedFiles != null && archivedFiles.size() > 0){
				res = new ArrayList<String>();
				for(int i = 0; i < archivedFiles.size(); ++i){
					if(! AppUtil.matchesFileEnding(archivedFiles.get(i), R.array.fileEndingImage)){
						continue;
					}
					res.add(archivedFiles.get(i));
				}
			}
		} catch (FileNotFoundException e) {
			Logger.error(e);
		}
		return res;
	}

	@Override
	public ArrayList<String> listFileNames() {
		ArrayList<String> res = null;
		try {
			res = RARFile.getInstance(filePath).getArchivedFiles();
		} catch (FileNotFoundException e) {
			Logger.error(e);
		} catch (Error e){
			e.printStackTrace();
		}
		return res;
	}

	synchronized public boolean extractTo(String archivedFile, String targetFile, boolean reWrite) {

		boolean res = true;
		try{
			if(TextUtils.isEmpty(archivedFile) || TextUtils.isEmpty(targetFile)){
				return false;
			}
			File target = new File(targetFile);
			// An existing target counts as success without extracting, unless reWrite is set, in
			// which case it is deleted before extraction.
			if(target.exists()){
				if(! reWrite){
					return res;
				}
				target.delete();
			} else{
				target.getParentFile().mkdirs();
			}
			
			RARFile.getInstance(filePath).extractFile(archivedFile, targetFile);
		}catch(Exception e){
			Logger.error(e);
			return false;
		}
		return res;
	}

	@Override
	synchronized public String extractFile(String archivedFile, boolean reWrite) {
		CacheEntry reEntry = null;
		String res = null;
		try{
			RARFile rarFile = RARFile.getInstance(filePath);
			// Entry names with a .. segment are refused before any cache path is built from them.
			if(hasParentSegment(archivedFile)){
				return null;
			}
			// Backslashes in the entry name become the platform separator, so an entry a\b.jpg
			// maps to /temp/a/b.jpg in the cache.
			reEntry = StorageUtil.getCacheEntry("/temp/" + archivedFile.replace("\\", File.separator), 10L);
			if(reEntry.isAvailable()){
				res = reEntry.getPath();
			}
			// When the cache entry is not available there is no path, and nothing is extracted.
			if(res == null){
				return null;
			}
			File target = new File(res);
			if(! target.getParentFile().exists()){
				target.getParentFile().mkdirs();
			}
			rarFile.extractFile(archivedFile, res);
		}catch(Exception e){
			Logger.error(e);
			res = null;
		}

		return res;
	}

	private static boolean hasParentSegment(String entryName) {
		// Splits on both slash and backslash, so a/../b and a\..\b are both caught, while a name
		// like a..b is not.
		for(String part : entryName.split("[/\\\\]")){
			if("..".equals(part)){
				return true;
			}
		}
		return false;
	}

	// Cache folder for the extracted entries of the given archive; empty if no path is given.
	public static String getCacheDir(String zipPath){
		String folder = "";
		if(TextUtils.isEmpty(zipPath)){
			Logger.debug("input path is empty!");
		} else{
			folder = StorageUtil.getAbsolutePath("/temp/rar_cache" 
					+ StorageUtil.getFolderName(zipPath));
		}
		
		return folder;
	}
	
	/**
	 * @param  zipPath
	 * @param  fileNamePath
	 * @return the cache path of the given entry of the archive.
	 */
	public static String getCacheFile(String zipPath, String fileNamePath){
		return StorageUtil.getAbsolutePath(RarArchive.getCacheDir(zipPath) + "/" 
				+ fileNamePath);
	}

}
