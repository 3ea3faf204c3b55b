/*
 * Moves the platform's data directory into java.io.tmpdir for the tests that install this shadow.
 */
package com.tormelin;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The phone's data folder, which Robolectric leaves as this machine's own /data: here it is a
 * folder in the build's temporary folder, so that tests write nothing outside the build.
 */
@Implements(Environment.class)
public class ShadowDataEnvironment extends ShadowEnvironment {
	@Implementation
	protected static File getDataDirectory() {
		// The folder is not created here, and the path is the same on every call, so all tests
		// share it.
		return new File(System.getProperty("java.io.tmpdir"), "data");
	}
}
