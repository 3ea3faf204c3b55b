/*
 * Holds one shared StreamReader; attach always closes the previous one first, so at most one stays
 * open.
 */
package com.tormelin.changdulib.parser.ndb;

import com.tormelin.changdulib.io.StreamReader;
import com.tormelin.changdulib.util.Logger;

import java.io.IOException;

/**
 * The reader of the open ndb book that the background load tasks share.
 */
public class NdbReader {
	public static StreamReader reader;

	public static synchronized void attach(String path) {
		detach();
		reader = StreamReader.open(path);
	}

	/**
	 * A failed close is only logged; the field is cleared anyway, so a later attach opens afresh.
	 */
	public static synchronized void detach() {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				Logger.error(e);
			}
			reader = null;
		}
	}
}
