/*
 * init loads the native library through Encypt, using the application context from AppContext.
 */
package com.tormelin.changdulib.util.crypto;

import com.tormelin.changdulib.app.AppContext;
import com.tormelin.changdulib.parser.ndb.Encypt;

/**
 * Prepares the decryption of book files: loads the native cipher library.
 */
public class Crypto {

	public static void init() {
		Encypt.loadLibrary(AppContext.getContext());
	}
}
