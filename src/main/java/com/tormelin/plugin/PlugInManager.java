/*
 * Static helpers that locate, check, install and remove plug-in files. The PDF parser library is
 * downloaded into a download directory and copied into LIB_DIR, while the listen plug-in is an APK
 * handed to the system installer. Install state is read from the file system or package manager on
 * each call, except for the installing flag, a process-wide AtomicBoolean that install sets and
 * clearInstalling resets. Library files are recognised by one name pattern, shared by the lookup
 * and delete helpers. The singleton instance only caches the display density.
 */
package com.tormelin.plugin;

import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.netprotocol.NdPlugInData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;
import com.tormelin.util.file.FileUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlugInManager 
{
	public static final long CHECK_TIMEOUT_MS = 259200000L; // 3 days
	public static final String LIB_DIR = StoragePaths.INTERNAL_ROOT + StoragePaths.getInternalSubDir() + "/lib/";

	/**
	 * Values returned by checkStatus.
	 */
	public static final class PlugInStatus{
		public static final int NOT_INSTALLED = 0;
		public static final int DOWNLOADED = 1;
		public static final int INSTALLED = 2;
		public static final int PENDING = 3;
	}

	private static AtomicBoolean installing = new AtomicBoolean(false);

	/**
	 * Type 1 checks for the library file in LIB_DIR, type 2 compares the name with the font name
	 * in ReadSettings, and type 3 asks whether the package is installed; any other type counts as
	 * not installed.
	 */
	public static boolean isInstalled(NdPlugInData.PlugInData data) {
		boolean installed = false;
		switch (data.getType()) {
			case 1:
				File pdfFile = new File(getLibPath(data.getPackageName()));
				if(pdfFile.exists() && pdfFile.isFile()) {
					installed = true;
				}
				break;
			case 2:
				installed = data.getName().equals(ReadSettings.getInstance().getFontName());
				break;
			case 3:
				installed = AppUtil.isPackageInstalled(ApplicationInit.appContext, data.getPackageName());
				break;
		}
		return installed;
	}

	public static String getPdfLibPath() {
		return StoragePaths.getFilePath("/download/" + System.mapLibraryName(NdPlugInData.PlugInInfo.PLUGIN_PDF),
				20971520L);
	}

	public static String getDownloadDir() {
		return StoragePaths.getFilePath("/download/",
				20971520L);
	}

	public static String getListenApkPath() {
		return StoragePaths.getFilePath("/download/" + NdPlugInData.PlugInInfo.PLUGIN_LISTEN + ".apk",
				20971520L);
	}

	/**
	 * Id 1 copies the downloaded PDF library into LIB_DIR, removes the download by rename-delete
	 * and sets the installing flag; id 3 starts the system install of the downloaded APK; other
	 * ids do nothing.
	 */
	public static void install(int id, InstallCallback callback) {
		switch (id) {
			case 1:
				String libPath = getLibPath(NdPlugInData.PlugInInfo.PLUGIN_PDF);
				FileUtils2.copy(getPdfLibPath(), libPath);
				FileUtils2.deleteByRename(new File(getPdfLibPath()));
				installing.set(true);
				break;
			case 3:
				String path = getListenApkPath();
				AppUtil.installApk(ApplicationInit.appContext, path);
				break;
		}
	}

	public static boolean isInstalling() {
		return installing.get();
	}

	public static void clearInstalling() {
		installing.set(false);
	}

	/**
	 * System.mapLibraryName adds the platform prefix and suffix, so on Android the name "x"
	 * becomes LIB_DIR + "libx.so".
	 */
	public static String getLibPath(String libName) {
		return resolveLibPath(System.mapLibraryName(libName));
	}

	public static String resolveLibPath(String libFileName) {
		return LIB_DIR + libFileName;
	}

	public static String getPdfLibFile() {
		return getLibPath(NdPlugInData.PlugInInfo.PLUGIN_PDF);
	}

	/**
	 * Joins with an underscore: ("a", "b") gives "a_b".
	 */
	public static String join(String background, String content) {
		return background + "_" + content;
	}

	/**
	 * Screen density, read once when the singleton is created.
	 */
	private int densityDpi;

	/**
	 * For id 1 the checks run in order: the library named by key wins over a downloaded file, and
	 * PENDING means only that some other file matching the pdfparser pattern sits in LIB_DIR. Id 3
	 * gives INSTALLED or, when the APK is downloaded, DOWNLOADED. Everything else returns
	 * NOT_INSTALLED.
	 */
	public static int checkStatus(int inst_id, String key) {
		switch (inst_id) {
			case 1:
				{
					File pdfFile = new File(getLibPath(key));
					if (pdfFile.exists() && pdfFile.isFile()) {
						return PlugInStatus.INSTALLED;
					}

					pdfFile = new File(getPdfLibPath());
					if (pdfFile.exists() && pdfFile.isFile()) {
						return PlugInStatus.DOWNLOADED;
					}

					File[] list = listLibFiles(LIB_DIR);
					if (list != null && list.length > 0) {
						return PlugInStatus.PENDING;
					}
				}
				break;
			case 3:
				if (AppUtil.isPackageInstalled(ApplicationInit.appContext, key)) {
					return PlugInStatus.INSTALLED;
				} else {
					String path = getListenApkPath();
					File file = new File(path);
					if (file.exists() && file.isFile()) {
						return PlugInStatus.DOWNLOADED;
					}
				}
				break;
		}
		return PlugInStatus.NOT_INSTALLED;
	}

    /**
     * Unknown types add no subfolder: type 2 with name "a" gives /temp/font/a.png, while type 7
     * gives /temp/a.png; both are resolved through StoragePaths.
     */
    public static String getTempImagePath(int type, String name) {
        StringBuffer path = new StringBuffer();
        path.append("/temp");
        switch (type) {
            case 1:
                path.append("/pdf");
                break;
            case 2:
                path.append("/font");
                break;
            case 3:
                path.append("/listen");
        }
        path.append("/" + name + ".png");
        return StoragePaths.getFilePath(path.toString(), 20971520L);
    }

    /**
     * Reads in 1024-byte chunks until end of stream and returns everything read; the stream is
     * left open for the caller.
     */
    public static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        while ((len = inputStream.read(buf)) != -1) {
            byteOut.write(buf, 0, len);
        }
        return byteOut.toByteArray();
    }

	/**
	 * Accepts a name only if the whole name matches the regex, as String.matches requires.
	 */
	public static final class RegexFilenameFilter implements FilenameFilter {

		private String pattern;

		public RegexFilenameFilter(String pattern) {
			super();
			this.pattern = pattern;
		}

		@Override
		public boolean accept(File dir, String filename) {
			return filename.matches(pattern);
		}
	}

	private static PlugInManager instance;

	public PlugInManager() {
		this.densityDpi = ApplicationInit.appContext.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Lazy creation under a class lock; the second null check stops two threads that both passed
	 * the first from each creating an instance.
	 */
	public static PlugInManager getInstance() {
		if (null == instance) {
			synchronized (PlugInManager.class) {
				if (null == instance) {
					instance = new PlugInManager();
				}
			}
		}

		return instance;
	}

	public int getDensityDpi() {
		return densityDpi;
	}

	/**
	 * The name is only checked for emptiness; the library loaded is the first file in LIB_DIR that
	 * matches the pdfparser pattern. If none matches, the array access throws, the error is logged
	 * and false is returned.
	 */
	public static boolean loadLib(String name) {
		boolean flag = false;

		if (!TextUtils.isEmpty(name)) {
			try {
				File dir = new File(LIB_DIR);
				final String pattern = ".*pdfparser_\\d\\.so$";
				File[] list = dir.listFiles(new RegexFilenameFilter(pattern));
				System.load(list[0].getPath());
				flag = true;
			}catch (Throwable e) {
				Logger.error(e);
			}
		}

		return flag;
	}

	/**
	 * Deletes every matching library in LIB_DIR, the installed one included.
	 */
	public static void deleteLibFiles() {
		File[] oldLibs = listLibFiles(LIB_DIR);
		if (oldLibs != null && oldLibs.length > 0) {
			for (File f : oldLibs) {
				f.delete();
			}
		}
	}

	/**
	 * Applies the same pattern to the download directory.
	 */
	public static void deleteDownloadFiles() {
		File[] oldLibs = listLibFiles(getDownloadDir());
		if (oldLibs != null && oldLibs.length > 0) {
			for (File f : oldLibs) {
				f.delete();
			}
		}
	}

	public static File[] listLibFiles(String dirPath) {
		File dir = new File(dirPath);
		// Matches names ending in pdfparser_, a single digit and .so, such as libpdfparser_3.so
		// but not libpdfparser_12.so; the result is null if the directory cannot be listed.
		final String pattern = ".*pdfparser_\\d\\.so$";
		return dir.listFiles(new RegexFilenameFilter(pattern));
	}

	public interface InstallCallback {
		void onDone();
	}
}
