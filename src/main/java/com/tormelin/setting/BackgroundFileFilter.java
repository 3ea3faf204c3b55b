package com.tormelin.setting;

import com.tormelin.util.AppUtil;

import java.io.File;
import java.io.FilenameFilter;

/*
 * file filter for the background list
 */
class BackgroundFileFilter implements FilenameFilter
{
	final BackgroundChooseActivity activity;

	BackgroundFileFilter(BackgroundChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(File file, String name)
	{
		// don't show color label files
		return !AppUtil.isColorLabel(name);
	}
}
