/*
 * Exports one CHM entry by opening the file with ChmReader and writing the entry found under
 * info's path to destPath, reporting the outcome as 0 or -1 rather than as an exception.
 */
package com.tormelin.chm;

import com.tormelin.changdulib.parser.chm.ChmReader;
import com.tormelin.changdulib.util.Logger;

/**
 * Exports entries of CHM files. The work is done by the Java CHM reader.
 */
public class ChmJNIInterface {

	/**
	 * Writes the entry described by info of the CHM file at chmPath to destPath.
	 *
	 * @return 0 on success, -1 when the file or the entry can't be read
	 */
	public static int Export(String chmPath, String destPath, ChmUnitInfo info) {
		try {
			ChmReader reader = ChmReader.open(chmPath);
			// A null reader, a null info or a false result from exportFile all fall through to -1.
			if (reader != null && info != null && reader.exportFile(info.getPath(), destPath))
				return 0;
		} catch (Exception e) {
			// The exception is logged and not rethrown, so callers see only the -1.
			Logger.logError(e);
		}
		return -1;
	}
}
