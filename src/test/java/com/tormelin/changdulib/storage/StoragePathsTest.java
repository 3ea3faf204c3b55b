/*
 * Checks how StoragePaths maps relative paths to absolute ones and back. With external storage
 * mounted, paths go under the external app folder. Without it, they go under the internal one.
 */
package com.tormelin.changdulib.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Where the app's files go, and how a stored relative path finds its file again. */
@RunWith(RobolectricTestRunner.class)
public class StoragePathsTest {

	@Test
	public void aFileIsStoredRelativeToTheAppFolderAndFoundAgain() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String absolute = StoragePaths.resolvePath("download/sea.txt");
		// A leading slash is added when joining, so "download/sea.txt" and "/download/sea.txt"
		// name the same file.
		assertEquals(StoragePaths.getExternalAppDir() + "/download/sea.txt", absolute);
		assertEquals("/download/sea.txt", StoragePaths.toRelativePath(absolute));
		// A path outside the app folder is kept whole.
		assertEquals("/mnt/usb/sea.txt", StoragePaths.toRelativePath("/mnt/usb/sea.txt"));

		new File(absolute).getParentFile().mkdirs();
		assertTrue(new File(absolute).createNewFile());
		// resolveExistingPath and isStored only succeed once the file is really on disk, so it is
		// created first.
		assertEquals(absolute, StoragePaths.resolveExistingPath("/download/sea.txt"));
		assertTrue(StoragePaths.isStored("/download/sea.txt"));
	}

	@Test
	public void withoutExternalStorageFilesGoToTheInternalFolder() {
		// When storage is unmounted, resolvePath and getWritablePath both fall back to the
		// internal folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(StoragePaths.getInternalAppDir() + "/temp/a.dat", StoragePaths.resolvePath("temp/a.dat"));
		assertEquals(StoragePaths.getInternalAppDir() + "/temp/b.dat", StoragePaths.getWritablePath("temp/b.dat"));
	}
}
