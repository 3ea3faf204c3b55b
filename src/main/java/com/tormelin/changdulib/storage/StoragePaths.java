/*
 * Maps app file names onto three storage roots: primary external storage, an optional extra root
 * found from environment variables, and the internal data directory, with folder names cached in
 * AppContext. selectStorage builds the candidate path under each root and records which ones
 * exist. It then picks the first root, in that order, whose free bytes plus the existing file's
 * length exceed the requested size, and returns the result as a CacheEntry. The resolve, get and
 * has helpers build on it, and toRelativePath strips a root back off. Each selection first re-runs
 * detectExtraStorage, which rewrites the shared extraRoot field.
 */
package com.tormelin.changdulib.storage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.tormelin.changdulib.app.AppContext;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StoragePaths {
	/**
	 * 20 * 1024 * 1024 = 20,971,520 bytes.
	 */
	public static final long MIN_FREE_BYTES = 20 * 1024 * 1024;

	public static final String SDCARD_PATH 	 	  = "/sdcard";
	public static final String EXTERNAL_ROOT 	  = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String INTERNAL_ROOT 	  = Environment.getDataDirectory().getAbsolutePath();
	
	
	/**
	 * Rewritten by every detectExtraStorage call; null means there is no extra root.
	 */
	public static String extraRoot				  = null;
	public static final String sdcardRoot		  = EXTERNAL_ROOT;
	public static final String rootPath			  = EXTERNAL_ROOT;
	
	/**
	 * Builds "/data/" + package name + app folder once, e.g. "/data/pkg/books" for folder
	 * "/books", and caches it; later setAppFolder calls do not change the cached value.
	 */
	public static String getInternalSubDir() {
		if (TextUtils.isEmpty(AppContext.getInternalDir())) {			
			AppContext.setInternalDir("/data/" + getPackageName() + getAppFolder());
		}
		
		return AppContext.getInternalDir();
	}
	
	/**
	 * Caches the app folder without its leading separator, so "/books" becomes "books"; the path
	 * helpers search absolute paths for this name.
	 */
	public static String getExternalSubDir() {
		if (TextUtils.isEmpty(AppContext.getExternalSubDir())) {
			String subDir = getAppFolder();
			if (subDir.startsWith(File.separator)) {
				subDir = subDir.substring(1, subDir.length());
			}
			
			AppContext.setExternalSubDir(subDir);
		}
		
		return AppContext.getExternalSubDir();
	}
	
	public static String getCleanUpAction() {
		if(TextUtils.isEmpty(AppContext.getCleanUpAction())) {
			AppContext.setCleanUpAction(getPackageName()+ ".broadcast.startCleanUp");
		}
		
		return AppContext.getCleanUpAction();
	}
	
	public static String getAppFolder() {
		return AppContext.getAppFolder();
	}
	
	/**
	 * Adds a missing leading separator, so "books" becomes "/books"; null or empty input is
	 * ignored. Call this before the cached sub-directory getters.
	 */
	public static void setAppFolder(String folder) {
		if(!TextUtils.isEmpty(folder)) {
			AppContext.setAppFolder(folder.startsWith(File.separator)? folder:File.separator + folder);
		}
	}
	
	public static String getPackageName() {
		return AppContext.getPackageName();
	}
	
	public static void setAppName(String appName) {
		if(!TextUtils.isEmpty(appName)) {
			AppContext.setAppName(appName);
		}
	}
	
	/**
	 * The size test is strict. With 10 MB free externally and an existing 5 MB file, a 12 MB
	 * request fits (15 > 12), but a 15 MB request falls through to the next root. When no root
	 * fits, the selected path is null.
	 */
	public static synchronized CacheEntry selectStorage(String fileName, long dataSize) {
		detectExtraStorage();
		
		boolean external    = false;
		boolean extra       = false;
		boolean internal    = false;
		boolean writeAble   = false;
		boolean selectStore = false;
		
		String extPath   = null;
		String extraPath = null;
		String intPath   = null;
		
		CacheEntry entry;
		
		// "a.txt" and "/a.txt" give the same candidate path.
		extPath   = EXTERNAL_ROOT + getAppFolder() + (fileName.startsWith("/")?fileName:("/" + fileName));

		extraPath = extraRoot + getAppFolder() + (fileName.startsWith("/")?fileName:("/" + fileName));

		intPath   = INTERNAL_ROOT + getInternalSubDir() + (!fileName.startsWith("/") ? "/" + fileName: fileName);
		
		File extFile   = new File(extPath);
		File extraFile = new File(extraPath);
		File intFile   = new File(intPath);
		
		// Existence is recorded for every root, whichever root is selected, so size-0 calls can
		// find an existing copy.
		external = extFile.exists();
		extra    = extraFile.exists();
		internal = intFile.exists();
		
		// prefer external storage when it has enough free space
		selectStore = ((getExternalAvailableBytes() + extFile.length()) > dataSize);	
		
		// Space alone is not enough; the external app folder must also be writable.
		writeAble = (selectStore && canWriteExternal());
		
		if (writeAble) {
			entry = new CacheEntry(extPath, 
						external? extPath : null,
					    internal? intPath : null,
					    external, internal,
					    selectStore);					
		} else {
			
			selectStore = !TextUtils.isEmpty(extraRoot) && ((getExtraAvailableBytes() + extraFile.length()) > dataSize);
			
			writeAble = (selectStore && canWriteExtra());
			
			if (writeAble) {
				// In this branch the entry's external slot and flag describe the extra root, so
				// getExternalPath returns the extra path.
				entry = new CacheEntry(extraPath,
					extra? extraPath : null,
					internal? intPath : null,
					extra, internal,
					selectStore);
			} else {
				// Internal storage is chosen on space alone, with no writability check.
				selectStore = ((getInternalAvailableBytes() + intFile.length()) > dataSize);
				
				if (selectStore) {
					entry = new CacheEntry(intPath, 
							external? extPath:null,
							internal? intPath:null,
							external, internal, 
							selectStore);					
				} else {				
					entry = new CacheEntry(null, 
							external? extPath:null,
							internal? intPath:null,
							external, internal, 
							selectStore);	
				}
			}
		}
		return entry;
	}

	/**
	 * mkdir creates only the last level, and the path is returned whether or not creation
	 * succeeded.
	 */
	public static synchronized String getWritableRoot() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(EXTERNAL_ROOT + getAppFolder());
			
			if(!dir.exists()) {
				dir.mkdir();
			}
			
			return EXTERNAL_ROOT + getAppFolder();
		} else {
			File dir = new File(INTERNAL_ROOT + getInternalSubDir());
			
			if(!dir.exists()) {
				dir.mkdir();
			}
			
			return INTERNAL_ROOT + getInternalSubDir();
		}
	}

	public static String getExternalAppDir() {
		return EXTERNAL_ROOT + getAppFolder();
	}
	
	public static String getInternalAppDir() {
		return INTERNAL_ROOT + getInternalSubDir();			
	}
	
	/**
	 * ELAPSED_REALTIME counts from boot, so the first broadcast is due 600,000 ms (10 minutes)
	 * after boot, or at once if that has passed. It then repeats every 86,400,000 ms (24 hours)
	 * without waking the device. FLAG_CANCEL_CURRENT replaces an earlier pending intent.
	 */
	public static synchronized void scheduleCleanUp(Context context) {
		AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setAction(getCleanUpAction());

		mgr.setRepeating(AlarmManager.ELAPSED_REALTIME,
			600000, 86400000,
			PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
	}
	
	/**
	 * Starts one thread per task and returns without waiting for them.
	 */
	public synchronized static void runInBackground(final Runnable... tasks)	{
		for (int i = 0; i < tasks.length; ++i) {
			Thread t = new Thread(tasks[i]);
			t.start();
		}
	}

	/**
	 * With EXTERNAL_ROOT R and folder "/books", R + "/books/a/b.txt" becomes "/a/b.txt". Matching
	 * ignores case, and paths outside the roots or without the app folder come back unchanged.
	 */
	public synchronized static String toRelativePath(String path) {
		if (path == null || path.length() == 0) {
			return "";
		}

		
		if(path.toLowerCase().startsWith((EXTERNAL_ROOT.toLowerCase() + "/"))||
				path.toLowerCase().startsWith((SDCARD_PATH.toLowerCase() + "/")) ||
				(!TextUtils.isEmpty(extraRoot) && path.toLowerCase().startsWith((extraRoot.toLowerCase() + "/"))) ||
				path.toLowerCase().startsWith((INTERNAL_ROOT.toLowerCase() + "/"))) {
			
			// strip everything up to and including the app sub directory
			if(path.toLowerCase().indexOf((getExternalSubDir()).toLowerCase()+ "/")>=0) {
				// Cuts from the first "/" + sub-directory match through its length, keeping the
				// separator that follows.
				path = path.subSequence(path.toLowerCase().indexOf(("/" + (getExternalSubDir()).toLowerCase()))+("/" +(getExternalSubDir())).length(), path.length()).toString();

			}
		}


		return path;
	}
	
	
	/**
	 * getBlockSize returns an int that is multiplied by a long, so the product is computed as
	 * long; any StatFs failure gives 0.
	 */
	private static long getExternalAvailableBytes() {
		long avail = 0;

		try 
		{
		
			StatFs stat = new StatFs(EXTERNAL_ROOT);
		
			Long blocksAvail = new Long(stat.getAvailableBlocks());
		
			avail = stat.getBlockSize() * blocksAvail.longValue();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return avail;
	}

	/**
	 * Unlike the external check, StatFs errors here and in the internal check propagate to the
	 * caller.
	 */
	private static long getExtraAvailableBytes() {
		long avail = 0;
		
		if(!TextUtils.isEmpty(extraRoot)) {
			StatFs stat = new StatFs(extraRoot);
			
			Long blocksAvail = new Long(stat.getAvailableBlocks());
			
			avail = stat.getBlockSize() * blocksAvail.longValue();	
		}
		
		return avail;	
	}
	
	private static long getInternalAvailableBytes() {
		long avail = 0;
		
		StatFs stat = new StatFs(INTERNAL_ROOT);
		Long blocksAvail = new Long(stat.getAvailableBlocks());
		avail = stat.getBlockSize() * blocksAvail.longValue(); 
		
		return avail;
	}
	
	/**
	 * Absolute paths under the external or internal root that contain the app sub-directory are
	 * returned untouched. Otherwise an existing copy is sought with size 0, external slot first.
	 * Failing that, an absolute path under either root is returned as given, and anything else
	 * gives null.
	 */
	public synchronized static String resolveExistingPath(String path) {
		if (path == null || path.equals("")) {
			return "";
		}
		
		if ((path.toLowerCase().startsWith((EXTERNAL_ROOT.toLowerCase() + "/")) ||
			 (path.toLowerCase().startsWith(INTERNAL_ROOT.toLowerCase() + "/")))	&& path.toLowerCase().indexOf((getExternalSubDir()).toLowerCase() + "/")>=0) {
			return path;			
		}
		
		String comp = null;
		
		CacheEntry entry = selectStorage(path, 0);
		
		if (entry.hasExternal()) {
			comp = entry.getExternalPath();			
		} else
		if (entry.hasInternal()) {
			comp = entry.getInternalPath();
		} else
		if (path.toLowerCase().startsWith(EXTERNAL_ROOT.toLowerCase() + "/") ||
			path.toLowerCase().startsWith(INTERNAL_ROOT.toLowerCase() + "/")) {
			return path;
		}
			
		path = comp;

		return path;
	}
	
	/**
	 * This fast path also accepts the extra root. With no existing copy, the name goes under
	 * getWritableRoot, e.g. "a.txt" with external storage mounted and folder "/books" gives
	 * EXTERNAL_ROOT + "/books/a.txt".
	 */
	public synchronized static String resolvePath(String path) {
		if (path == null) {
			return null;
		}
		
		if (((path.toLowerCase().startsWith((EXTERNAL_ROOT.toLowerCase() + "/"))) ||
			 ((extraRoot != null) && path.toLowerCase().startsWith(extraRoot.toLowerCase() + "/")) ||
			 (path.toLowerCase().startsWith((INTERNAL_ROOT.toLowerCase() + "/"))))	&& path.toLowerCase().indexOf((getExternalSubDir().toLowerCase() + "/"))>=0) {
			return path;			
		}		

		String comp = resolveExistingPath(path);

		if (comp == null) {
			path = getWritableRoot() + (!path.startsWith("/")? "/" + path: path);
		} else {
			path = comp;			
		}

		return path;
	}
	
	/**
	 * An existing copy wins, external slot before internal. Only when none exists is a path built
	 * under the mounted external root, or else under the internal one.
	 */
	public synchronized static String getWritablePath(String path) {
		String comp = null;

		CacheEntry entry = selectStorage(path, 0);
		
		if (entry.hasExternal()) {
			comp = entry.getExternalPath(); 
		} else {
			comp = entry.getInternalPath();
		}

		if (comp == null) {

			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				comp = EXTERNAL_ROOT + getAppFolder();
				comp += (!path.startsWith("/") ? "/" + path: path); 
				
				File dest = new File(comp);
				dest.mkdirs();				
			} else {
				comp = INTERNAL_ROOT + getInternalSubDir();
				comp += (!path.startsWith("/") ? "/" + path: path); 

				File dest = new File(comp);
				dest.mkdirs();				
			}
		}
		path = comp;		

		return path;
	}
	
	public synchronized static String getAbsolutePath(String path) {
		return resolvePath(path);
	}

	public synchronized static String normalizePath(String path) {
		return resolvePath(path);
	}

	public synchronized static String getStoragePath(String path) {
		return getWritablePath(path);
	}

	public synchronized static String resolveWritablePath(String path, long dataSize) {
		return getFilePath(path, dataSize);
	}

	public static CacheEntry getCacheEntry(String fileName, long dataSize) {
		return selectStorage(fileName, dataSize);
	}

	/**
	 * Folder name under which the contents of an archive are cached: its file name and a hash of
	 * its whole path, e.g. "/a.zip_1f2e3d".
	 */
	public static String getCacheName(String archivePath) {
		return "/" + new File(archivePath).getName() + "_" + Integer.toHexString(archivePath.hashCode());
	}

	public static String getAppDirName() {
		return getAppFolder();
	}

	public static String getRootDirectory() {
		return getAppFolder();
	}

	/** 书籍下载目录(相对于存储根目录) */
	public static String getBooksDir() {
		return getAppFolder() + "/download";
	}

	public static String getAppRootPath() {
		return getWritableRoot();
	}

	/** 外部存储上的应用目录，以"/"结尾 */
	public static String getPrimaryPath() {
		return EXTERNAL_ROOT + getAppFolder() + "/";
	}

	/** 内部存储上的应用目录，以"/"结尾 */
	public static String getSecondaryPath() {
		return INTERNAL_ROOT + getInternalSubDir() + "/";
	}

	/** 当前写入的应用目录，以"/"结尾 */
	public static String getCurrentPath() {
		return getWritableRoot() + "/";
	}

	/**
	 * Stripping the root first lets an absolute path be re-placed on whichever root now has room.
	 * If no root has room, resolvePath supplies an existing copy or a path under the writable
	 * root.
	 */
	public synchronized static String getFilePath(String path, long dataSize) {
		path = toRelativePath(path);
		
		CacheEntry entry = selectStorage(path, dataSize);

		return !TextUtils.isEmpty(entry.getSelectedPath()) ? entry.getSelectedPath() : resolvePath(path);		
	}
	
	public synchronized static boolean hasEnoughSpace(long dataSize) {
		// toRelativePath leaves "/" as it is, so each candidate is the app directory itself; the
		// result is true only when some root can hold dataSize.
		CacheEntry entry = selectStorage(toRelativePath("/"), dataSize);
		return !TextUtils.isEmpty(entry.getSelectedPath());		
	}
	
	public synchronized static boolean isStored(String path) {
		// Size 0 means only existence matters; when the extra-root branch is taken, a copy there
		// counts through the external flag.
		CacheEntry entry = selectStorage(path, 0);
		return entry.hasExternal() || entry.hasInternal();
	}
	
	public synchronized static boolean canWriteExternal() {
		return (new File(EXTERNAL_ROOT + getAppFolder()).canWrite());
	}

	public synchronized static boolean canWriteExtra() {
		// The app folder must already exist under the extra root, because canWrite is false for a
		// missing file.
		return !TextUtils.isEmpty(extraRoot) ? (new File(extraRoot + getAppFolder()).canWrite()) : false;
	}
	
	public synchronized static boolean isExternalMounted()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
		
	public synchronized static boolean isWritable(String path)
	{
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
	
			if((file != null) && (file.exists())) {
				return file.canWrite();
			}
		}
		
		return false;
	}
	
	/**
	 * Example: if EXTERNAL_STORAGE equals EXTERNAL_ROOT, INTERNAL_STORAGE is unset and
	 * SECONDARY_STORAGE is a writable existing path, extraRoot becomes that path. If no variable
	 * matches EXTERNAL_ROOT, extraRoot stays null.
	 */
	public synchronized static boolean detectExtraStorage() {
		extraRoot = null;
		
		String internal = System.getenv("INTERNAL_STORAGE");
		String external = System.getenv("EXTERNAL_STORAGE");
		String external2 = System.getenv("EXTERNAL_STORAGE2");
		String external3 = System.getenv("EXTERNAL_FLASH_STORAGE");
		String secondary = System.getenv("SECONDARY_STORAGE");	
		
		// Unset variables are null, which isWritable reports as false.
		boolean ins = isWritable(internal);
		boolean exs = isWritable(external);
		boolean exs2 = isWritable(external2);
		boolean exs3 = isWritable(external3);
		boolean sec = isWritable(secondary);
		
		// the extra root is the first writable storage other than the primary external one
		if (EXTERNAL_ROOT.equalsIgnoreCase(internal)) {
			if (exs) {
				extraRoot = external;				
			} else if (exs2) {
				extraRoot = external2;
			} else if (exs3) {
				extraRoot = external3;
			} else if (sec) {
				extraRoot = secondary;
			}
		} else if (EXTERNAL_ROOT.equalsIgnoreCase(external)) {
			if (ins) {
				extraRoot = internal;				
			} else if (exs2) {
				extraRoot = external2;
			} else if (exs3) {
				extraRoot = external3;
			} else if (sec) {
				extraRoot = secondary;
			}			
		} else if (EXTERNAL_ROOT.equalsIgnoreCase(external2)) {
			if (ins) {
				extraRoot = internal;				
			} else if (exs) {
				extraRoot = external;
			} else if (exs3) {
				extraRoot = external3;
			} else if (sec) {
				extraRoot = secondary;
			}			
		} else if (EXTERNAL_ROOT.equalsIgnoreCase(external3)) {
			if (ins) {
				extraRoot = internal;				
			} else if (exs) {
				extraRoot = external;
			} else if (exs2) {
				extraRoot = external2;
			} else if (sec) {
				extraRoot = secondary;
			}			
		} else if (EXTERNAL_ROOT.equalsIgnoreCase(secondary)) {
			if(ins){
				extraRoot = internal;
			} else if(exs){
				extraRoot = external;
			} else if(exs2){
				extraRoot = external2;
			} else if(exs3){
				extraRoot = external3;
			}
		}
		
		return !TextUtils.isEmpty(extraRoot);
	}

	public synchronized static void clearExtraStorage() {
		extraRoot = null;
	}

	/**
	 * Calls StorageManager.getVolumePaths by reflection and keeps only existing directories whose
	 * listing is not null; reflection failures return null.
	 */
	public static String[] listVolumePaths(Context context) {
		try {
			String[] list = null;

			StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
			list = (String[]) getVolumePaths.invoke(storageManager);

			List<String> retVal = new ArrayList<String>(list.length);

			for (String volumePath : list) {
				File file = new File(volumePath);

				if (file.exists() && file.isDirectory() && file.list() != null) {
					retVal.add(volumePath);
				}
			}

			list = new String[retVal.size()];

			for (int i = 0; i < list.length; i++) {
				list[i] = retVal.get(i);
			}

			return list;
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}

		return null;
	}
}
