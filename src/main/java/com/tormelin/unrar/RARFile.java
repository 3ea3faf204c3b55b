/*
 * Lists and extracts entries of a RAR archive through native methods from the unrar library, which
 * is loaded when the class is initialised. The path, the instance and the entry list are static,
 * so one archive is open at a time, and getInstance replaces them when asked for another path.
 * getArchivedFiles fills the list once through loadList, whose native side calls addFile for each
 * entry, then copies out the names.
 */
package com.tormelin.unrar;

import com.tormelin.util.AppUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class RARFile {
	private static String rarFilePath;
	private static RARFile rarFile = null;
	private native boolean loadList(String rarFilePath, String charset);
	private static ArrayList<ArchivedFileEntry> filelist = new ArrayList<ArchivedFileEntry>();
	private native boolean extraFile(String rarFilePath, String filePath,
			String outputPath, String charset);
	
	static {
		AppUtil.loadNativeLibrary("unrar");
	}
	
	public static RARFile getInstance(String rarFilePath) throws FileNotFoundException{
		// A new instance is built on first use or when the path differs; clearing filelist makes
		// the next getArchivedFiles list the new archive.
		if(rarFile == null || RARFile.rarFilePath == null || !RARFile.rarFilePath.equals(rarFilePath)){
			rarFile = null;
			rarFile = new RARFile(rarFilePath);
			filelist.clear();
		}
		return rarFile;
	}
	
	public RARFile(String rarFilePath) throws FileNotFoundException {
		RARFile.rarFilePath = rarFilePath;
		File file = new File(rarFilePath);
		if (!file.exists()) {
			throw new FileNotFoundException("Could not find " + rarFilePath);
		}
	}

	public ArrayList<String> getArchivedFiles(){
		if(filelist.size() < 1){
			// Entry names are decoded as GBK; the list is loaded only while empty, so later calls
			// reuse it.
			loadList(rarFilePath, "gbk");
		}
		ArrayList<String> list = new ArrayList<String>();
		for(int i = 0; i < filelist.size(); i++){
			list.add(filelist.get(i).getFileName());
		}
		return list;
	}
	
	// Called from native code for each entry while listing the archive
	@SuppressWarnings("unused")
	private void addFile(String fileName, long fileSize){
		filelist.add(new ArchivedFileEntry(fileName, fileSize));
	}
	
	public boolean extractFile(String archivedFileName, String outputPath){
		// Uses the same static path and GBK charset as the listing.
		return extraFile(rarFilePath, archivedFileName, outputPath, "gbk");
	}
}
