/*
 * Holds app-wide web-book state in a single enum instance: an in-memory progress percentage per
 * book, a list of chapter listeners, and helpers that download chapter text and turn JSON
 * responses into pojo objects. downloadChapterContent builds a site table from a stored preference
 * string and picks the entry for the requested site. It then fetches and extracts the chapter from
 * its URL and hands the text to saveChapterContent. saveChapterContent writes the text under the
 * download folder and records the new path in the reader cache. Each parse method catches
 * JSONException and returns the object with whatever fields were set before the failure.
 */
package com.tormelin.webbook;

import android.os.Handler;
import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.webbook.pojo.IdData;
import com.tormelin.webbook.pojo.SiteConfigData;
import com.tormelin.webbook.pojo.SiteData;
import com.tormelin.webbook.pojo.WebBook;
import com.tormelin.webbook.pojo.WebBookDetail;
import com.tormelin.webbook.pojo.WebBookSource;
import com.tormelin.webbook.pojo.WebChapter;
import com.tormelin.webbook.pojo.WebChapterList;
import com.tormelin.webbook.pojo.WebSourceList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a single-element enum, INSTANCE is created once when the class loads and is shared by every
 * caller.
 */
public enum WebBookRepository {
    INSTANCE;

    /**
     * Kept in registration order. Duplicates are not filtered, so a listener added twice is
     * notified twice.
     */
    private ArrayList<ChapterListener> chapterListeners;

    /**
     * Progress percentage keyed as bookId + "_" + siteId. saveProgress and getProgress both build
     * the key in that order. Entries live only in memory until clearProgress empties the map.
     */
    private HashMap<String, Integer> chapterProgress = new HashMap();

    public interface ChapterListener {
        void onChapterUpdated(DbWebChapter chapter);
    }

    private WebBookRepository() {
        this.chapterListeners = new ArrayList<>();
    }

    /**
     * Stores seri as a whole percentage of count using integer division: seri 50 of count 200
     * gives 25. A count of 0 is skipped, so nothing is divided by zero.
     */
    private void saveProgress(String siteid, String bookid, int seri, int count) {
        if (count != 0) {
            try {
                int per = (seri * 100) / count;
                // Rounds a started book up to 1 so it never shows 0: seri 3 of count 500 gives 300
                // / 500 = 0, which becomes 1.
                if (seri > 0 && per == 0) {
                    per = 1;
                }
                chapterProgress.put(bookid + "_" + siteid, per);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 for a book that has no stored progress.
     */
    public int getProgress(String siteId, String bookId) {
        int result;
        String key = bookId + "_" + siteId;
        if (chapterProgress.containsKey(key)) {
            result = chapterProgress.get(key);
        } else {
            result = 0;
        }
        return result;
    }

    public void clearProgress() {
        if (chapterProgress != null) {
            chapterProgress.clear();
        }
    }

    public void resetBookState(String siteid, String bookId, boolean renew) {
        WebBookPrefs.resetRegret();
        int total = DatabaseManager.getReaderCache().getChapterCount(siteid, bookId);
        if (total > 0) {
        }
    }

    public int queryStatus(String siteid, String bookId, Handler handler) {
        return 0;
    }

    /**
     * Writes content to <chapterId>.bak under download/<bookId>/<siteId>/, renames it to .txt, and
     * stores that path in the reader cache. ChapterDownloadTask later finds the file through that
     * cache entry. Returns "" when the path resolves outside the download folder, and otherwise
     * returns the .txt path whenever the .bak file exists after writing.
     */
    public String saveChapterContent(String siteId, String bookId, long chapterId, String order, int seri, String chapterName, String content) {
        // The file name comes from chapterId alone, so saving the same chapter again replaces its
        // earlier file.
        String filePath = StoragePaths.resolvePath("/download/" + bookId + "/" + siteId + "/" + chapterId + ".bak");
        File cptFile = new File(filePath);
        File downloadDir = new File(StoragePaths.resolvePath("/download/"));
        // The ids become parts of the path, so a value containing .. could resolve elsewhere. The
        // canonical check below makes the method return "" before anything is written in that
        // case.
        if (!isInsideFolder(downloadDir, cptFile)) {
            return "";
        }
        try {
            // A new file only needs its folders made, because FileOutputStream creates the file.
            // An existing file is deleted and recreated, so the write starts from an empty file.
            if (!cptFile.exists()) {
                cptFile.getParentFile().mkdirs();
            } else {
                cptFile.delete();
                cptFile.createNewFile();
            }
            // Write failures are only logged, and execution still goes on to the rename step
            // below.
            FileOutputStream fops = new FileOutputStream(cptFile);
            fops.write(content.getBytes());
            fops.flush();
            fops.close();
        } catch (Exception e) {
            Logger.error(e);
        }
        String newFilePath = "";
        // Content goes to the .bak name first and is renamed to .txt only after writing has
        // finished, so the .txt name never names a partly written file.
        if (cptFile.exists()) {
            newFilePath = StoragePaths.resolvePath("/download/" + bookId + "/" + siteId + "/" + chapterId + ".txt");
            try {
                cptFile.renameTo(new File(newFilePath));
                DatabaseManager.getReaderCache().updateChapterFilePath(siteId, bookId, chapterId, newFilePath);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return newFilePath;
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. It appends a separator to the
     * base so that a sibling such as /x/download2/a is not accepted for base /x/download. The base
     * folder itself is not counted as inside, and any IOException while resolving counts as
     * outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            Logger.error(e);
            return false;
        }
    }

    /**
     * Fetches over the network on the calling thread; the shown callers run it inside AsyncTask
     * background methods. Only the first site entry whose siteid matches is used, and the method
     * returns after it whether or not text was extracted. With no match nothing is saved.
     * Exceptions are printed and swallowed, so callers learn the outcome only by checking the
     * chapter file or the cache afterwards.
     */
    public void downloadChapterContent(String siteid, String bookid, WebChapter webChapter) {
        WebBookPrefs.resetRegret();
        String decrypt = WebBookPrefs.getString2(WebBookPrefs.REGRET_KEY);
        try {
            // The stored string is decrypted with WebBookPrefs.decryptDes and then URL-decoded as
            // UTF-8 before parsing. parseSiteData needs both steps done in this order.
            SiteData siteDatas = parseSiteData(URLDecoder.decode(WebBookPrefs.decryptDes(decrypt, "CHANGEME"), "utf-8"));
            List<IdData> idDatas = siteDatas.getSitedatas();
            for (IdData idData : idDatas) {
                if (idData != null && siteid.equals(idData.getSiteid())) {
                    // Extraction uses the chapter's own URL together with the matching site's
                    // regex list, site code and replace regex.
                    String chapterContent = WebBookParser.fetchAndExtract(webChapter.getUrl(), idData.getRegexList(), idData.getSiteCode(), idData.getReplaceRegex());
                    // Empty extraction results are not saved, so no empty chapter file is written
                    // and the cached path stays as it was.
                    if (!TextUtils.isEmpty(chapterContent)) {
                        saveChapterContent(siteid, bookid, webChapter.getId(), webChapter.getMainchapterid(), webChapter.getSeri_number(), webChapter.getName(), chapterContent);
                    }
                    return;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void addChapterListener(ChapterListener listener) {
        if (chapterListeners == null) {
            chapterListeners = new ArrayList<>();
        }
        chapterListeners.add(listener);
    }

    /**
     * Removes only the first matching registration, so a listener added twice stays registered
     * once.
     */
    public void removeChapterListener(ChapterListener listener) {
        if (chapterListeners != null) {
            chapterListeners.remove(listener);
        }
    }

    /**
     * Calls each listener synchronously on the caller's thread, in registration order.
     */
    private void notifyChapterListeners(DbWebChapter chapter) {
        if (chapterListeners != null) {
            for (ChapterListener listener : chapterListeners) {
                listener.onChapterUpdated(chapter);
            }
        }
    }

    /**
     * Reads the "sitedatas" array into IdData entries, and missing keys become empty strings
     * through optString. The list is attached after the try block. Text that is not a JSON object
     * therefore yields a SiteData with an empty list rather than null, and downloadChapterContent
     * then finds no site.
     */
    public SiteData parseSiteData(String content) {
        SiteData siteDatas = new SiteData();
        List<IdData> idDatas = new ArrayList();
        try {
            JSONObject job = new JSONObject(content);
            JSONArray jsonArray = job.optJSONArray("sitedatas");
            if (jsonArray != null) {
                int length = jsonArray.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jobj = jsonArray.optJSONObject(i);
                        IdData idData = new IdData();
                        idData.setSiteid(jobj.optString("siteid"));
                        idData.setRegex(jobj.optString("regex"));
                        idData.setBaseurl(jobj.optString("baseurl"));
                        idData.setSiteCode(jobj.optString("sitecode"));
                        idData.setReplace(jobj.optString("contentreplace"));
                        idDatas.add(idData);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        siteDatas.setSitedatas(idDatas);
        return siteDatas;
    }

    /**
     * Copies code, msg and chapter_count, then turns each entry of "result" into a WebChapter.
     * Missing numbers read as 0 and missing strings as "". Text that is not a JSON object throws
     * at the constructor, so nothing is set and a fresh WebChapterList is returned.
     */
    public WebChapterList parseChapterList(String content) {
        WebChapterList webChapterList = new WebChapterList();
        try {
            JSONObject job = new JSONObject(content);
            webChapterList.setCode(job.optInt("code"));
            webChapterList.setMsg(job.optString("msg"));
            webChapterList.setChapter_count(job.optInt("chapter_count"));
            JSONArray jarr = job.optJSONArray("result");
            List<WebChapter> result = new ArrayList<>();
            if (jarr != null) {
                int length = jarr.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jobj = jarr.optJSONObject(i);
                        WebChapter webChapter = new WebChapter();
                        webChapter.setId(jobj.optLong("id"));
                        webChapter.setName(jobj.optString("name"));
                        webChapter.setPrice(jobj.optInt("price"));
                        webChapter.setUrl(jobj.optString("url"));
                        webChapter.setMainchapterid(jobj.optString("mainchapterid"));
                        webChapter.setSeri_number(jobj.optInt("seri_number"));
                        webChapter.setSource(jobj.optString("source"));
                        result.add(webChapter);
                    }
                }
            }
            webChapterList.setResult(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return webChapterList;
    }

    /**
     * "result" is read with getJSONObject, unlike the other keys, and it throws when the key is
     * missing or is not an object. The catch then returns a detail whose code and msg are filled
     * but whose result is never set.
     */
    public WebBookDetail parseBookDetail(String content) {
        WebBookDetail webDetail = new WebBookDetail();
        try {
            JSONObject job = new JSONObject(content);
            webDetail.setCode(job.optInt("code"));
            webDetail.setMsg(job.optString("msg"));
            JSONObject rsobj = job.getJSONObject("result");
            WebBook webBook = new WebBook();
            webBook.setId(rsobj.optString("id"));
            webBook.setSiteid(rsobj.optString("siteid"));
            webBook.setSource(rsobj.optString("source"));
            webBook.setName(rsobj.optString("name"));
            webBook.setThumb(rsobj.optString("thumb"));
            webBook.setAuthor(rsobj.optString("author"));
            webBook.setPub(rsobj.optString("pub"));
            webBook.setPubtime(rsobj.optString("pubtime"));
            // A missing source_list leaves the book with an empty list rather than none.
            webBook.setIntro(rsobj.optString("intro"));
            webBook.setBooksts(rsobj.optString("booksts"));
            webBook.setFree_chapter(rsobj.optInt("free_chapter"));
            webBook.setChaptercount(rsobj.optInt("chaptercount"));
            webBook.setChapter(rsobj.optString("chapter"));
            webBook.setUpdatetime(rsobj.optString("updatetime"));
            webBook.setWordSum(rsobj.optInt("wordSum"));
            JSONArray jarr = rsobj.optJSONArray("source_list");
            List<WebBookSource> slist = new ArrayList<WebBookSource>();
            if (jarr != null) {
                int length = jarr.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jobj = jarr.optJSONObject(i);
                        WebBookSource webBookSource = new WebBookSource();
                        webBookSource.setId(jobj.optString("id"));
                        webBookSource.setSiteid(jobj.optString("siteid"));
                        webBookSource.setSource(jobj.optString("source"));
                        webBookSource.setChaptercount(jobj.optInt("chaptercount"));
                        slist.add(webBookSource);
                    }
                }
            }
            webBook.setSource_list(slist);
            webDetail.setResult(webBook);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return webDetail;
    }

    /**
     * "result" is read here as a plain string, not as a nested object.
     */
    public SiteConfigData parseSiteConfig(String content) {
        SiteConfigData siteConfig = new SiteConfigData();
        try {
            JSONObject job = new JSONObject(content);
            siteConfig.setCode(job.optInt("code"));
            siteConfig.setResult(job.optString("result"));
            siteConfig.setMsg(job.optString("msg"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return siteConfig;
    }

    /**
     * Fills code, msg and the result list of the WebSourceList directly. Each WebSource is an
     * inner-class instance created through webSourceList.new, so it holds a reference to that list
     * object.
     */
    public WebSourceList parseSourceList(String content) {
        WebSourceList webSourceList = new WebSourceList();
        try {
            JSONObject job = new JSONObject(content);
            webSourceList.code = job.optInt("code");
            webSourceList.msg = job.optString("msg");
            JSONArray jArr = job.optJSONArray("result");
            if (jArr != null) {
                int length = jArr.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject job2 = jArr.optJSONObject(i);
                        WebSourceList.WebSource webSource = webSourceList.new WebSource();
                        webSource.bookid = job2.optString("bookid");
                        webSource.siteid = job2.optString("siteid");
                        webSource.name = job2.optString("name");
                        webSource.mainchapterid = job2.optLong("mainchapterid");
                        webSource.url = job2.optString("url");
                        webSource.source = job2.optString("source");
                        webSource.showsource = job2.optString("showsource");
                        webSource.current = job2.optInt("current");
                        webSource.id = job2.optLong("id");
                        webSourceList.result.add(webSource);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return webSourceList;
    }
}
