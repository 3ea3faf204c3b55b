package com.tormelin.setting;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

import java.io.File;
import java.io.FileFilter;

/*
 * a file filter that rejects paths ending with one of the bookShelfFilter entries
 */
final class NonBookShelfFileFilter implements FileFilter
{

	@Override
	public boolean accept(File pathname)
	{
		boolean result = true;
		// The array is reloaded on every call; a path matching any suffix is rejected.
		String[] filterTexts = ApplicationInit.appContext.getResources().getStringArray(R.array.bookShelfFilter);
		for (int i = 0; i < filterTexts.length; i++)
		{
			if (pathname.getAbsolutePath().endsWith(filterTexts[i]))
			{
				result = false;
				break;
			}
		}
		return result;
	}
}
