/*
 * Fetches launch-advert info from a configured URL through a NetDataLoader and keeps the local
 * advert image files in step with an advert list cached as JSON through AppUtil. loadAdv resolves
 * the image paths and may first clear old files. It then passes the fetch result to a
 * PandaInfoPullListener, which answers through AdvCallback. The cached JSON is read by
 * getCachedAdvs, compared with a fresh server list by isSameAsCached, and decides which files
 * deleteCachedFiles removes. Each instance owns its loader, so close must be called when the
 * instance is done; finalize logs an error when it was not.
 */
package com.tormelin.home;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.util.file.FileUtils2;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.ZoneConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvManager implements AdvPaths {
	NetDataLoader advData;
	/**
	 * Set only by close; finalize reads it to detect an instance that was dropped without being
	 * closed.
	 */
	private boolean closed;

	public interface AdvCallback {
		void onAdvResult(boolean hasAdv, String adImagePath, long currentTime, AdvResult result, AdItem item);
	}

	public class AdvResult {
		public boolean isNew;
		public ProtocolData.PandaRootInfo rootInfo;
	}

	public AdvManager() {
		initFields();
	}

	private void initFields() {
		advData = new NetDataLoader();
		closed = false;
	}

	/**
	 * Releases nothing itself; it only logs an IllegalStateException through Logger when close was
	 * never called.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (!closed)
			Logger.error(new IllegalStateException("AdvCheck has created, but never closed."));
	}

	public void close() {
		// must be called to avoid resource leak.
		closed = true;
		advData.destroy();
	}

	/**
	 * Each early exit still calls back once, with hasAdv false and the other values null or zero.
	 * On the fetch path the answer comes later from PandaInfoPullListener.
	 */
	public void loadAdv(final Context context, final boolean forceUpdate, AdvCallback callback) {
		String url = ZoneConfig.getPandaInitAdvUrl();
		if (TextUtils.isEmpty(url) || advData == null) {
			if (callback != null)
				callback.onAdvResult(false, null, 0L, null, null);
			return;
		}
		// An action id of -1 means the URL maps to no action, and is treated like having no advert
		// URL.
		int actionId = StyleHelper.getActionId(url);
		if (actionId == -1) {
			if (callback != null)
				callback.onAdvResult(false, null, 0L, null, null);
			return;
		}
		
		final String imageFile = StoragePaths.resolvePath(ADV_IMG);
		final String imageZipFile = StoragePaths.resolvePath("/download/adv/91xmks.adv.root.img");
		final String tempImageFile = StoragePaths.resolvePath(ADV_IMG_FORMAT);
		// With forceUpdate the files of the cached list are removed before the fetch, so the new
		// download cannot reuse an old image.
		if (forceUpdate)
			deleteCachedFiles(imageFile);
		
		PullListener pullAdvInfo = new PandaInfoPullListener(this, forceUpdate, context, callback, imageZipFile, tempImageFile, imageFile);
        // imageFile is passed as the loader's cache path, and the Response_1012 result is
        // delivered asynchronously to pullAdvInfo.
        advData.fetchAsync(NetDataLoader.DataType.ACT, actionId, url, ProtocolData.Response_1012.class, null, imageFile, pullAdvInfo, false);
	}

	private long delayMillis(int second) {
		if (second > 5)
			second = 5;
		return second * 1000L;
	}

	/** Downloads the picture at url to filePath in the background. */
	void downLoadADPic(String filePath, String url) {
		// An empty path or URL is ignored; otherwise this returns at once while
		// PandaDownloadThread does the work.
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(url))
			return;
		new PandaDownloadThread(this, filePath, url).start();
	}

	private void deleteAdvFiles(String imageFile, String zipImageFile) {
		deleteFile(imageFile);
		deleteFile(zipImageFile);
	}

	/**
	 * Deletes only an existing regular file, through FileUtils2.deleteByRename; empty paths,
	 * missing files and directories are ignored.
	 */
	final void deleteFile(String file) {
		if (TextUtils.isEmpty(file)) return;
		File image = new File(file);
		if (image.exists() && image.isFile()) {
			FileUtils2.deleteByRename(image);
		}
	}

	/**
	 * Uses the same guards as deleteFile; the boolean from renameTo is not checked, so a rename
	 * that fails passes silently.
	 */
	final void renameFile(String from, String to) {
		if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) return;
		File file = new File(from);
		if (file.exists() && file.isFile()) {
			file.renameTo(new File(to));
		}
	}

	/**
	 * Returns true, meaning skip, when no package name is given or the package is not installed.
	 * Otherwise it returns whatever AppUtil.isNewerVersion reports for that package and version.
	 */
	public static boolean shouldSkipAdv(Context context, String advPF, String version) {
		if (TextUtils.isEmpty(advPF))
			return true;
		if (!AppUtil.isPackageInstalled(context, advPF))
			return true;
		
		return AppUtil.isNewerVersion(advPF, version);
	}

    /**
     * Builds one AdItem per PandaAdvInfo, in list order. A non-null descriptionFormat is formatted
     * with the item index, so the item at index 2 gets the format with 2 filled in. isSameAsCached
     * passes null, which leaves description unset.
     */
    public List<AdItem> toAdvItems(ArrayList<ProtocolData.PandaAdvInfo> advs, String descriptionFormat) {
        ArrayList<AdItem> list = new ArrayList<AdItem>();
        for (int i = 0; i < advs.size(); i++) {
            AdItem adItem = new AdItem();
            adItem.title = advs.get(i).beginTime;
            adItem.url = advs.get(i).endTime;
            adItem.position = advs.get(i).duration;
            adItem.imagePath = advs.get(i).href;
            adItem.type = advs.get(i).imgSrc;
            if (descriptionFormat != null)
            	adItem.description = String.format(descriptionFormat, i);
            adItem.startTime = advs.get(i).id;
            adItem.level = advs.get(i).isFllScreen;
            adItem.key = advs.get(i).gdsId;
            adItem.sortOrder = advs.get(i).showTimes;
            list.add(adItem);
        }
        return list;
    }

    /**
     * Returns null when nothing is stored. parseAdvList also returns null for stored text that is
     * not valid JSON, so callers must handle null in both cases.
     */
    public List<AdItem> getCachedAdvs() {
        String advInfo = AppUtil.getAdInfo();
        if (TextUtils.isEmpty(advInfo)) {
        	return null;
        } else {
        	return parseAdvList(advInfo);
        }
    }

    /**
     * Returns true only when both lists are non-empty, have the same size, and every new item is
     * contained in the cached list by AdItem's equals. Order is ignored: cached [A,B] matches
     * server [B,A], but server [A] does not match cached [A,B].
     */
    public boolean isSameAsCached(ArrayList<ProtocolData.PandaAdvInfo> advs) {
    	String cached = AppUtil.getAdInfo();
        if (TextUtils.isEmpty(cached) || advs == null || advs.isEmpty())
            return false;
        final List<AdItem> cadv = parseAdvList(cached);
        final List<AdItem> padv = toAdvItems(advs, null);
        if (padv.size() != cadv.size())
        	return false;
        
        for (AdItem adItem : padv) {
			if (!cadv.contains(adItem)) {
		        return false;
		    }
		}
        
        return true;
		
	}

    /**
     * With a cached list, each item removes imageFile and the path in its description, which holds
     * the stored imgPath. Without a cached list, every entry directly in imageFile's parent
     * directory is deleted instead.
     */
    public void deleteCachedFiles(String imageFile) {
    	List<AdItem> cadv = getCachedAdvs();
		if (cadv != null) {
			for (AdItem adItem : cadv) {
				if (adItem == null) continue;
				deleteAdvFiles(imageFile, adItem.description);
			}
		} else {
			// no cached list: clear every file in the image directory
			String imageDir = new File(imageFile).getParent();
			File f = new File(imageDir);
			if (f.exists() && f.isDirectory()) {
				File[] files = f.listFiles();
				for (File itemF : files) {
					itemF.delete();
				}
			}
			
		}
	}

    /**
     * Any JSONException, including a missing key such as "ShowTimes", discards the whole result
     * and returns null rather than a partial list. An empty array yields an empty list. Keys are
     * matched case-sensitively.
     */
    public List<AdItem> parseAdvList(String advInfo) {
        JSONArray jsonArray;
        List<AdItem> list = new ArrayList<AdItem>();
        try {
        	jsonArray = new JSONArray(advInfo);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jasonObject = (JSONObject) jsonArray.get(i);

                AdItem adItem = new AdItem();
                adItem.title = jasonObject.getString("beginTime");
                adItem.url = jasonObject.getString("endTime");
                adItem.position = jasonObject.getInt("duration");
                adItem.imagePath = jasonObject.getString("href");
                adItem.type = jasonObject.getString("imgSrc");
                adItem.description = jasonObject.getString("imgPath");
                adItem.startTime = jasonObject.getLong("id");
                adItem.level = jasonObject.getInt("isFllScreen");
                adItem.key = jasonObject.getString("splashId");
                adItem.sortOrder = jasonObject.getInt("ShowTimes");

                list.add(adItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
}
