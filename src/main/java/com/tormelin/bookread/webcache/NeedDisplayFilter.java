/*
 * Keeps a file only when the given BookFileClassifier classifies it as NeedDisplay; every other
 * classification is rejected.
 */
package com.tormelin.bookread.webcache;

import com.tormelin.bookshelf.BookFileClassifier;

import java.io.File;
import java.io.FileFilter;

final class NeedDisplayFilter implements FileFilter 
{
	final BookFileClassifier classifier;
	
	NeedDisplayFilter(BookFileClassifier classifier)
	{
		this.classifier = classifier;
	}
	
	public boolean accept(File file) 
	{
		// 只保留需要显示的文件
		BookFileClassifier.FileDisplayType fileDisplayType = classifier.classify(file);
		return fileDisplayType == BookFileClassifier.FileDisplayType.NeedDisplay;
	}
}
