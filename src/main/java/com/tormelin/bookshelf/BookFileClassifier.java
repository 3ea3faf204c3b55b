/*
 * Sorts a file into one of three display categories for the shelf file list and the shelf scan,
 * using name lists and extensions given at construction. classify checks in order: the ignore
 * names, plus any name starting "readme_v" and ending ".txt" when the ignore list is non-empty;
 * then the include names; then directories; then extensions. The first match decides, and a null,
 * missing or unmatched file is NoNeed. DisplayFileFilter wraps it to keep only NeedDisplay files.
 */
package com.tormelin.bookshelf;

import com.tormelin.changdulib.storage.StoragePaths;

import java.io.File;

public class BookFileClassifier {
	public enum FileDisplayType {
		/**
		 * 不需要显示且不需要扫描到书架的文件
		 */
		NoNeed,
		/**
		 * 需要显示到文件列表
		 */
		NeedDisplay,
		/**
		 * 不需要显示但需要扫描到书架的文件
		 */
		NoDisplayButInclude
	}

	private String[] ignoreNames;
	private String[] includeNames;
	private String[] extensions;
	
	public BookFileClassifier(String[] ignoreNames, String[] includeNames, String[] extensions) {
		this.ignoreNames = ignoreNames;
		this.includeNames = includeNames;
		this.extensions = extensions;
	}
	
	/**
	 * Name lists compare ignoring case, but extension matching lowercases only the file name, so
	 * extensions must be lowercase: with ".txt", "A.TXT" becomes "a.txt" and is NeedDisplay, while
	 * ".TXT" matches nothing. A directory listed in includeNames is NoDisplayButInclude, because
	 * the include check runs before the directory check.
	 */
	public FileDisplayType classify(File file) {
		FileDisplayType type = FileDisplayType.NoNeed;

		if(file != null && file.exists()){
			String name = file.getName();
			String parent = file.getParent();
			String sdcard = StoragePaths.getWritableRoot();	
			if (ignoreNames != null && ignoreNames.length > 0) {
				for (int i = 0; i < ignoreNames.length; i++) {
					if (parent != null && parent.equals(sdcard))
					{
						if (name.equalsIgnoreCase(ignoreNames[i])) {
							return FileDisplayType.NoNeed;// ignore
						}
					}
					else if(parent != null){
						if (name.equalsIgnoreCase(ignoreNames[i])) {
							return FileDisplayType.NoNeed;// ignore
						}
					}
					if (name.toLowerCase().startsWith("readme_v") && name.toLowerCase().endsWith(".txt")) {
						return FileDisplayType.NoNeed;// ignore
					}
				}
			}
			if (includeNames != null && includeNames.length > 0) {
				for (int i = 0; i < includeNames.length; i++) {
					if (name.equalsIgnoreCase(includeNames[i])) {
						return FileDisplayType.NoDisplayButInclude;// not need to display but include in bookshelf
					}
				}
			}
			if (file.isDirectory()) {// 文件列表显示文件夹
				return FileDisplayType.NeedDisplay;
			}
			if (extensions != null && extensions.length > 0) {
				for (String ext : extensions) {
					if (name.toLowerCase().endsWith(ext)) {
						return FileDisplayType.NeedDisplay;
					}
				}
			}
		}
		return type;
	}
}
