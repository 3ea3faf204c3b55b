/*
 * Orders file-like objects by name, ranking Chinese characters through a pinyin sort table read
 * from a raw resource when the object is built. compare takes the names from a ZipEntry, File,
 * FileInfo or BookItem pair, or uses String.valueOf for mixed or other types, then walks both
 * names one character at a time. If the table failed to load, every pair compares equal.
 */
package com.tormelin.browser.sort;

import android.util.Log;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.browser.iconifiedText.FileInfo;
import com.tormelin.util.AppUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.util.zip.ZipEntry;

/**
 * 拼音文件比较类
 */
public class FilePinyinComparator implements SortComparator<Object> {
	/**
	 * One short per character from U+4E00 to U+9FA5: 0x9FA5 - 0x4E00 + 1 = 20902 entries, indexed
	 * by the code point minus 0x4E00.
	 */
	private short[] pinyinCodes = new short[TABLE_SIZE];
	private final static String TAG = AppUtil.bracketedSimpleName(FilePinyinComparator.class);
	private static final int TABLE_SIZE = 20902; // 0x51A6;
	
	public FilePinyinComparator()
	{
		DataInputStream isZh = null;
		try
		{
			isZh = new DataInputStream(new BufferedInputStream(ApplicationInit.appContext.getResources().openRawResource(R.raw.pinyin)));
			for(int it = 0; it < TABLE_SIZE; ++it)
			{
				pinyinCodes[it] = isZh.readShort();
			}
			
			isZh.close();
		}
		catch (Exception e)
		{
			// A null table marks the load failure, and compare checks for it first.
			pinyinCodes = null;
            Log.e(TAG, "[ComparatorFileByPinyin]", e);
		}
	}

	@Override
	public void clearCache() {

	}

	@Override
	public int compare(Object file1, Object file2)
	{	
		if (pinyinCodes == null) {
			return 0;
		}

		String name1;
		String name2;
		if (file1 instanceof ZipEntry && file2 instanceof ZipEntry) {
			name1 = ((ZipEntry) (file1)).getName();
			name2 = ((ZipEntry) (file2)).getName();
		} else if (file1 instanceof File && file2 instanceof File) {
			name1 = ((File) (file1)).getName();
			name2 = ((File) (file2)).getName();
		} else if(file1 instanceof FileInfo && file2 instanceof FileInfo) {
			name1 = ((FileInfo) (file1)).getFileName();
			name2 = ((FileInfo) (file2)).getFileName();
		} else if (file1 instanceof BookshelfDb.BookItem && file2 instanceof BookshelfDb.BookItem) {
			name1 = ((BookshelfDb.BookItem) (file1)).fileName;
			name2 = ((BookshelfDb.BookItem) (file2)).fileName;
		} else {
			name1 = String.valueOf(file1);
			name2 = String.valueOf(file2);
		}

		return comparePinyinNames(name1, name2);
	}
	
	private int comparePinyinNames(String name1, String name2) {
		int l1 = name1.length();
		int l2 = name2.length();
		int c1, c2;
		// Both indices advance together, so the loop stops at the end of the shorter name and a
		// shared prefix is settled by length: "ab" sorts before "abc" (2 - 3 = -1). A CJK
		// character sorts after any other character.
		for (int it = 0, ic = 0; it < l1 && ic < l2; it++, ic++) {
			c1 = name1.charAt(it);
			c2 = name2.charAt(ic);
			if (c1 == c2)
				continue;
			// Pinyin codes that are equal fall back to the character values.
			if (c1 >= 0x4E00 && c1 <= 0x9FA5 && c2 >= 0x4E00 && c2 <= 0x9FA5) {
				if (pinyinCodes[c1 - 0x4E00] > pinyinCodes[c2 - 0x4E00])
					return 1;
				else if (pinyinCodes[c1 - 0x4E00] < pinyinCodes[c2 - 0x4E00])
					return -1;
				else
					return c1 - c2;
			} else if ((c1 >= 0x4E00 && c1 <= 0x9FA5)
					&& (c2 < 0x4E00 || c2 > 0x9FA5))
				return 1;
			else if ((c1 < 0x4E00 || c1 > 0x9FA5)
					&& (c2 >= 0x4E00 && c2 <= 0x9FA5))
				return -1;
			else {
				// 把大写的转换成小写的
				if (c1 >= 65 && c1 <= 90 && c2 >= 97 && c2 <= 122
						&& c1 + 32 != c2)
					c1 += 32;
				// With the step above, an uppercase letter is lowered only when the other
				// character is a lowercase letter other than its own. 'B' against 'a' gives 'b' -
				// 'a' = 1, while 'A' against 'a' stays 65 - 97 = -32.
				if (c2 >= 65 && c2 <= 90 && c1 >= 97 && c1 <= 122
						&& c2 + 32 != c1)
					c2 += 32;
				return c1 - c2;
			}
		}

		return l1 - l2;
	}
}
