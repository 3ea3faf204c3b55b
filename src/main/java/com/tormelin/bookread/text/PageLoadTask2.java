/*
 * Loads one chapter off the main thread. onPreExecute shows the activity's waiting indicator.
 * doInBackground loads the chapter's group, deletes any cached text file for that chapter and
 * requests the chapter from the NovelChapterLoader. onPostExecute hides the indicator and, for a
 * TextViewerActivity, passes the result's book title to setChapterPath. The waiting calls are
 * skipped when activity is null.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;

import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.purchase.BuyItemInfo;
import com.tormelin.zone.novelzone.ChapterInfo;
import com.tormelin.zone.novelzone.NovelChapterLoader;

import java.io.File;

public class PageLoadTask2  extends AsyncTask{
    private String bookId;
    private String bookTitle;
    private String author;
    private String coverUrl;
    private int chapterIndex;
    private int sourceType;
    private String downloadTag;
    protected NovelChapterLoader bookLoader;
    private ViewerActivity activity;
    
    @Override
    protected Object doInBackground(Object[] params) {
        // The params are not used; an empty Void[] of the same length is passed on.
        return loadChapter(new Void[params.length]);
    }
    @Override
    protected void onPostExecute(Object result) {
        showLoadedChapter((BuyItemInfo)result); 
    }

    public PageLoadTask2(String bookId, String bookTitle, String author, String coverUrl, int chapterIndex, int sourceType, String downloadTag, NovelChapterLoader bookLoader , ViewerActivity activity){
        this.bookId = bookId;
        this.bookTitle = bookTitle;
        this.author = author;
        this.coverUrl = coverUrl;
        this.chapterIndex = chapterIndex;
        this.sourceType = sourceType;
        this.downloadTag = downloadTag;
        
        this.bookLoader = bookLoader;
        this.activity = activity;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(activity!=null){
            this.activity.showWaiting(0);
        }
        
    }
    
    /**
     * 加载章节, 加载前先删除已缓存的章节文本
     */
    protected BuyItemInfo loadChapter(Void[] params) {
        IDrawablePullover drawablePullover = DrawablePullerProvider.getInstance();
  
        //章节按每100章一组加载, 再根据章节索引得到章节信息
        int gInt = chapterIndex/100+1;
        bookLoader.loadChapters(gInt, sourceType);
        ChapterInfo chapterInfo = bookLoader.findChapterByNumber(chapterIndex);
        if(chapterInfo != null) {
            // paths[1] is the text file path; deleting it means no earlier copy remains at that
            // path when requestChapter runs.
            String[] paths = getChapterPaths(chapterInfo);
            File txtFile = new File(StoragePaths.resolvePath(paths[1]));
            if(txtFile.exists()) {
                txtFile.delete();
            }
        }
        
        BuyItemInfo chapterItem = bookLoader.requestChapter(activity, chapterIndex,false, sourceType,true,downloadTag, true, true,false,false,drawablePullover,null,null);
        return chapterItem;
    }
    /**
     * 隐藏等待框, 并把加载结果交给阅读界面
     */
    protected void showLoadedChapter(BuyItemInfo chapterItem) {
        // This runs on the main thread, so the waiting indicator and the activity are updated here
        // rather than in loadChapter.
        super.onPostExecute(chapterItem);
        if(activity!=null){
            this.activity.hideWaiting();
        }
        
        if(chapterItem!=null&&activity instanceof TextViewerActivity){
            String fullChapterPath = chapterItem.getBookTitle();
            ((TextViewerActivity)activity).setChapterPath(fullChapterPath);
        }
    }
    
    public static String getDownloadDir(ChapterInfo chapterInfo) {
        return "/download/" + chapterInfo.getContentUrl();
    }
    
    /**
     * Returns {archive path, text path} under "/download/" plus the content URL. A .gif name is
     * used unchanged for both paths. Otherwise the archive suffix is appended, and ".zip" is
     * replaced by ".txt" for the second path.
     */
    public static String[] getChapterPaths(ChapterInfo chapterInfo) {
        String downloadDir = getDownloadDir(chapterInfo);
        String chapterZipName = chapterInfo.getChapterName();
        String[] result = new String[2];
        if(chapterZipName.endsWith(".gif")) {
            result[0] = result[1] = downloadDir + "/" + chapterZipName;
        } else {
        chapterZipName = chapterZipName+chapterInfo.getArchiveSuffix();
                result[0] = downloadDir + "/" + chapterZipName;
            // String.replace swaps every ".zip". For example, name "c1" with suffix ".zip" gives
            // ".../c1.zip" and ".../c1.txt", while a suffix without ".zip" leaves both paths
            // equal.
            result[1] = result[0].replace(".zip", ".txt");
        }
        return result;
    }
}
