/*
 * Reopens the most recently read item from the reading history. open() shows a waiting indicator,
 * loads up to three history rows into FavoriteItem objects and takes the first. Audio albums go to
 * the Ximalaya or real-voice player, and everything else goes to openLocalFile. That method hides
 * the indicator, records the book's bookshelf name and then picks a viewer activity by where the
 * item comes from and by file extension, passing the saved reading-position values. currentItem is
 * state shared between these steps: open() sets it and openLocalFile reads it, so openLocalFile
 * must only run after open() has chosen an item.
 */
package com.tormelin.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookread.ndb.MagazineDispatchActivity;
import com.tormelin.bookread.ndb.ui.DialogHelper;
import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.browser.sort.PinyinComparator;
import com.tormelin.browser.compressfile.CompressFile;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.browser.iconifiedText.FileInfo;
import com.tormelin.changdulib.parser.ndb.NdbBook;
import com.tormelin.changdulib.parser.ndb.NdbLocator;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.storage.CacheEntry;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.widget.dialog.WaitingDialog;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.ximalaya.XimalayaPlayerActivity;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.util.AppUtil;
import com.tormelin.util.FileOpener;
import com.tormelin.zone.ResTypes;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.novelzone.ChapterLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds the calling activity and a history DAO obtained when the instance is created; each open()
 * call rebuilds recentItems and replaces currentItem.
 */
public class RecentHistoryOpener {

    private Activity activity;
    private Bundle args;
    /**
     * Filled by loadRecentItems with at most three rows, in the order the last-read query returns
     * them; null until the first load.
     */
    private ArrayList<FavoriteItem> recentItems = null;
    private HistoryDB historyDao =DatabaseManager.getReaderCache();
    private Resources resources;

    /**
     * The first loaded row, set by open() and read by openLocalFile.
     */
    private FavoriteItem currentItem =  null;
    
    public RecentHistoryOpener(Activity activity, Bundle args){
        this.activity =activity;
        this.args = args;
    }
    
    /**
     * With no rows it shows the no-history toast, hides the indicator and returns. Otherwise the
     * Ximalaya offset check runs before the real-voice suffix check, so an item matching both goes
     * to the Ximalaya player.
     */
    public void open(){
        if(activity != null && activity instanceof BaseActivity){
            ((BaseActivity)activity).showWaiting(false, 1, true);
        }
        loadRecentItems();
        // recentItems is not null after a load because loadRecentItems creates the list first. If
        // the query throws partway, the rows read before the failure stay in the list, and the
        // first of them is still opened.
        if(recentItems==null || recentItems.isEmpty()){
            ToastUtils.showResShort(R.string.no_history_label);
            if(activity != null && activity instanceof BaseActivity){
                ((BaseActivity)activity).hideWaiting();
            }
            return ;
        }
        // Index 0 is the first row the last-read query returned.
        currentItem = recentItems.get(0);

        if (isXimalayaItem(currentItem)) {
            openXimalaya(currentItem);
        } else if (isRealVoiceItem(currentItem)) {
            openRealVoice(currentItem);
        } else {
            openLocalFile();
        }
    }

    /**
     * Passes the book id, plus a flag that is true only when the stored offset equals
     * ResTypes.ID_BETA.
     */
    private void openRealVoice(FavoriteItem item) {
        Intent intent = new Intent(activity, RealVoiceActivity.class);
        intent.putExtra(RealVoiceActivity.KEY_XIMALAYA, ResTypes.ID_BETA == item.getOffset());
        intent.putExtra(RealVoiceActivity.KEY_BOOK_ID, item.getBookId());
        activity.startActivity(intent);
    }

    /**
     * The book id must hold a numeric album id; Long.parseLong throws NumberFormatException
     * otherwise, and nothing here catches it.
     */
    private void openXimalaya(FavoriteItem item) {
        Intent intent = new Intent(activity, XimalayaPlayerActivity.class);
        long albumId = Long.parseLong(item.getBookId());
        intent.putExtra("album_id", albumId);
        activity.startActivity(intent);
    }

    // Ximalaya albums are recorded in the history with this fixed offset value
    public boolean isXimalayaItem(FavoriteItem item) {
        return item.getOffset() == 147149L;
    }

    /**
     * Real-voice items are recognised by the suffix on their book id; an item with a null id never
     * matches.
     */
    private boolean isRealVoiceItem(FavoriteItem item) {
        return item.getBookId() != null && item.getBookId().endsWith(RealVoiceActivity.ID_SUFFIX);
    }

    /**
     * Cursor columns are read by fixed position, so these indexes must stay in step with the
     * column order of queryHistoryByLastRead. Any exception is logged and swallowed, leaving the
     * rows added so far, and the cursor is handed back to the DAO for closing in every case.
     */
    private void loadRecentItems(){
        Cursor cursor = null;
        try{   
            // Caps the load: 10 history rows give a count of 3, 2 rows stay 2, and 0 rows skip the
            // loop.
            int HOT_ROWS = 3;
            // A new list on every call drops the results of any earlier load.
            recentItems = new ArrayList<FavoriteItem>();
            cursor = historyDao.queryHistoryByLastRead();
            int count = cursor.getCount();
            if(count>HOT_ROWS){
                count=HOT_ROWS;
            }
            
            cursor.moveToFirst();         
            for(int i=0;i<count;i++){
                FavoriteItem item = new FavoriteItem();
                String localUrl=cursor.getString(0);                    
                // An empty stored path leaves the item's file path unset.
                if (!StringUtils.isEmpty(localUrl)) {
                    // The stored path is mapped to the external or internal location StoragePaths
                    // chooses; if that location is null, the stored value is kept as it is.
                    CacheEntry ce = StoragePaths.selectStorage(localUrl, 0L);
                    String absPath;
                    if (ce.isExternal())
                        absPath = ce.getExternalPath();
                    else
                        absPath = ce.getInternalPath();
                    if (absPath != null) {
                        localUrl = absPath;
                    }
                    item.setFilePath(localUrl);
                }
                item.setPages(cursor.getInt(7));
                item.setTimestamp(cursor.getLong(5));
                // The modified time, percent and checked values are later passed to viewers as
                // location, sectOffset and actualOffset.
                item.setModifiedTime(cursor.getLong(2));
                item.setTimeText(cursor.getString(1));
                item.setPercent(cursor.getInt(3));

                // The zip path holds the chapter or entry name inside an archive, and the source
                // type holds the entry index or chapter index used when reopening.
                item.setZipPath(cursor.getString(8));
                item.setSourceType(cursor.getInt(9));
                
                // The author column can also carry the web-book prefix or an action URL, and
                // openLocalFile routes on both.
                item.setAuthor(cursor.getString(14));
                item.setChecked(cursor.getInt(15));

                item.setBookId(cursor.getString(11));
                item.setGroupId(cursor.getString(10));

                // The offset column is what isXimalayaItem and openRealVoice compare against.
                item.setOffset(cursor.getLong(20));
                
                recentItems.add(item);
                    
                cursor.moveToNext();
            }          
        }catch (Exception e) {
            Logger.error(e);
        }finally{
            // cursor is still null here if the query call itself threw.
            if(historyDao!=null){
                historyDao.closeCursor(cursor);
            }
        }
    }
    
    /**
     * Builds a waiting dialog with the loading text, a visible progress bar and cancelling turned
     * off.
     */
    protected Dialog createLoadingDialog(int id) {
        Dialog result;
        WaitingDialog dialog = new WaitingDialog(activity);
        dialog.setLoadingText((CharSequence) resources.getString(R.string.common_message_isLoading));
        dialog.setProgressVisible(true);
        dialog.setCancelable(false);

        result = dialog;

        return result;
    }
    
    /**
     * The order of checks decides the route. Web books are handled first and return. Then the
     * bookshelf name is recorded, and the item goes to the magazine dispatcher if its locator is
     * external. Items with a non-empty author go to the action router. Only the remaining items
     * are opened from disk by extension.
     */
    private void openLocalFile(){

        if(activity != null && activity instanceof BaseActivity){
            ((BaseActivity)activity).hideWaiting();
        }
        
        String fileName = currentItem.getFilePath();
        
        // web books are recorded with an author value carrying this prefix
        if (!TextUtils.isEmpty(currentItem.getAuthor()) && currentItem.getAuthor().startsWith("db_web_book_")) {
            String name = WebBookCache.getWebBookName(currentItem.getGroupId(), currentItem.getBookId(), (Handler) null);
            // A missing cached name only raises a toast; the chapter is still opened with that
            // null or empty name.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showResShort(R.string.webbook_load_chapter);
            }

            FileBrowserHelper.openWebChapter(activity, currentItem.getGroupId(), currentItem.getBookId(), name, -1L);

            return;
        }


        NdbLocator locator = new NdbLocator(fileName);
        String newId = currentItem.getBookId();
        // The book id takes precedence. Failing that, the author is parsed as an action URL to
        // find the id. With neither, the file is marked as having no name. If the author does not
        // parse to a book, nothing is recorded.
        if (!TextUtils.isEmpty(newId)) {
            BookshelfDb.setName(fileName, newId);
        } else if (!TextUtils.isEmpty(currentItem.getAuthor())) {
            NdAction.ActionUrl actionUrl = NdAction.ActionUrl.parse(currentItem.getAuthor());
            if (actionUrl != null) {
                Book book = UrlParser.parseBookInfoWithName(actionUrl.getUrl());
                if (book != null) {
                    BookshelfDb.setName(fileName, book.getId());
                }
            }
        } else {
            BookshelfDb.markNone(fileName);
        }

        // An external locator goes to the magazine dispatcher whatever the file's extension.
        if (locator.isExternal()) {
            Intent intent = new Intent(activity.getBaseContext(), MagazineDispatchActivity.class);
            intent.putExtra("absolutePath", fileName);
            activity.startActivity(intent);
        } else if (currentItem.getAuthor() != null && !currentItem.getAuthor().equals("")) {
            NdActionRouter router = NdActionRouter.create(activity);
            router.addFavorite(currentItem);
        } else {
            File file = new File(fileName);
            boolean exists = file.exists();
            // Only files opened from disk are checked for existence; a missing file shows a toast
            // and nothing opens.
            if (!exists) {
                ToastUtils.showResShort(R.string.common_message_fileNotExist);
                return;
            }

            // Each literal suffix test lowercases the name first, so .TXT and .txt take the same
            // branch; ChapterLoader.reset runs only on this text path.
            if (fileName.toLowerCase().endsWith(".txt")) {
                Intent intent = new Intent(activity, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", currentItem.getFilePath());
                bundle.putLong("location", currentItem.getModifiedTime());
                bundle.putInt("sectOffset", currentItem.getPercent());
                bundle.putInt("actualOffset", currentItem.getChecked());
                ChapterLoader.reset();
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else if (fileName.toLowerCase().endsWith(".zip")) {
                // If the factory returns null, or either list is null, nothing opens and no
                // message is shown.
                CompressFile compressFile = CompressFileFactory.createCompressFile(currentItem.getFilePath());
                if (compressFile != null) {
                    ArrayList<FileInfo> fileList0 = new ArrayList<FileInfo>();
                    ArrayList<String> fileList1 = new ArrayList<String>();
                    ArrayList<String> fileList2 = new ArrayList<String>();
                    ArrayList<String> fileList_ = compressFile.getFileList();
                    ArrayList<String> names = compressFile.getEntryNames();
                    if (fileList_ != null && names != null) {
                        Collections.sort(fileList_, new PinyinComparator(activity));
                        // Only HTML and text entries are kept, and each FileInfo stores its index
                        // in the archive entry list in its type field; entries [a.jpg, b.txt,
                        // c.htm] give b.txt with 1 and c.htm with 2.
                        for (int i = 0; i < names.size(); i++) {
                            String name = names.get(i);
                            if (AppUtil.endsWithAnySuffix(name, R.array.fileEndingHTML) || AppUtil.endsWithAnySuffix(name, R.array.fileEndingText)) {
                                FileInfo fileInfo = new FileInfo(name);
                                fileInfo.setType(i);
                                fileList0.add(fileInfo);
                            }
                        }

                        // After sorting, the loop builds parallel lists of entry names and entry
                        // indexes in the sorted order.
                        Collections.sort(fileList0, new PinyinComparator(this.activity));
                        int filePosition = -1;
                        for (int i = 0; i < fileList0.size(); i++) {
                            fileList1.add(fileList0.get(i).getFileName());
                            int name = fileList0.get(i).getType();
                            fileList2.add(Integer.toString(name));
                            // filePosition ends as the sorted position of the entry whose index
                            // equals the saved sourceType, or -1 if there is none; with sourceType
                            // 2, and the sort placing b.txt(1) before c.htm(2), it becomes 1.
                            filePosition = name == currentItem.getSourceType() ? i : filePosition;
                        }

                        Intent intent = new Intent(activity, TextViewerActivity.class);
                        Bundle bundle = new Bundle();

                        // The saved entry name and index are passed back as chapterName and
                        // chapterIndex, alongside the sorted entry lists and the archive path.
                        bundle.putString("chapterName", currentItem.getZipPath());
                        bundle.putInt("chapterIndex", currentItem.getSourceType());
                        bundle.putString("absolutePath", currentItem.getFilePath());
                        bundle.putLong("location", currentItem.getModifiedTime());
                        bundle.putInt("sectOffset", currentItem.getPercent());
                        bundle.putInt("actualOffset", currentItem.getChecked());
                        bundle.putString("from", "RARBrowser");
                        bundle.putStringArrayList("filePathList", fileList1);
                        bundle.putStringArrayList("fileList", fileList_);
                        bundle.putStringArrayList("compressEntryIdList", fileList2);
                        bundle.putInt("filePosition", filePosition);
                        bundle.putString("compressFileAbsolutePath", currentItem.getFilePath());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                }
            }else if(fileName.toLowerCase().endsWith(".rar")){
                // The callback refreshes the history read time for this archive path and chapter
                // name as the opening starts.
                String chapterName = currentItem.getZipPath();
                FileOpener.OpenCallback openCallback = new RarOpenCallback2(RecentHistoryOpener.this,fileName,chapterName);
                FileOpener.openCompressedChapter(activity, currentItem.getFilePath(), currentItem.getZipPath(), openCallback);
            }else if (AppUtil.endsWithAnySuffix(fileName, R.array.fileEndingUMD)) {
                
                // UMD files open in the contents screen rather than directly in the viewer.
                Intent intent = new Intent(activity, UMDContents.class);
                intent.putExtra("absolutePath", currentItem.getFilePath());
                intent.putExtra("from", "FileBrowser");
                activity.startActivity(intent);
                
            } else if (AppUtil.endsWithAnySuffix(fileName, R.array.fileEndingCBR) || AppUtil.endsWithAnySuffix(fileName, R.array.fileEndingCBZ)) {

                // Comic archives are passed to the comic activity as a file URI.
                Intent intent = new Intent(activity, ComicActivity.class);
                intent.setData(Uri.fromFile(new File(fileName)));
                activity.startActivity(intent);

            } else if (AppUtil.endsWithAnySuffix(fileName, R.array.fileEndingHTML)) {
                // Reached only by HTML suffixes not caught by the earlier branches; it passes the
                // same position extras as the text branch but does not reset ChapterLoader.
                Intent intent = new Intent(activity, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", currentItem.getFilePath());
                bundle.putLong("location", currentItem.getModifiedTime());
                bundle.putInt("sectOffset", currentItem.getPercent());
                bundle.putInt("actualOffset", currentItem.getChecked());
                intent.putExtras(bundle);
                activity.startActivity(intent);

            } else if (fileName.toLowerCase().endsWith(".chm")) {
                
                // CHM files also pass the saved source type as chapterIndex.
                Intent intent = new Intent(activity, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", currentItem.getFilePath());
                bundle.putLong("location", currentItem.getModifiedTime());
                bundle.putInt("sectOffset", currentItem.getPercent());
                bundle.putInt("actualOffset", currentItem.getChecked());
                bundle.putInt("chapterIndex", currentItem.getSourceType());
                intent.putExtras(bundle);
                activity.startActivity(intent);

            } else if (fileName.toLowerCase().endsWith(".ndb")) {

                // Book type 1 opens in the text viewer, and types 2 and 3 go to the magazine
                // dispatcher with the ndb MIME type. Any other type opens nothing. A book that
                // fails to open or is not valid shows an error dialog with its path.
                NdbBook ndbBook = NdbBook.open(currentItem.getFilePath());
                if (null != ndbBook && ndbBook.isValid()) {
                    int bookType = ndbBook.getBookType();
                    if (bookType == 1) {
                        Intent intent = new Intent(activity, TextViewerActivity.class);
                        intent.putExtra("absolutePath", currentItem.getFilePath());
                        intent.putExtra("location", currentItem.getModifiedTime());
                        intent.putExtra("sectOffset", currentItem.getPercent());
                        intent.putExtra("actualOffset", currentItem.getChecked());
                        activity.startActivity(intent);
                    } else if (bookType == 2 || bookType == 3) {
                        Intent intent0 = new Intent(this.activity.getBaseContext(), MagazineDispatchActivity.class);
                        intent0.setDataAndType(Uri.fromFile(new File(currentItem.getFilePath())), "nd.android.file/ndb");
                        activity.startActivity(intent0);
                    }
                } else {
                    String message = activity.getString(R.string.can_not_open_ndb);
                    DialogHelper.showTextDialog(activity, message, currentItem.getFilePath());
                }
            } else if (fileName.toLowerCase().endsWith(".epub")) {
                // EPUB files carry the same extras as CHM, including chapterIndex.
                Intent intent = new Intent(activity, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", currentItem.getFilePath());
                bundle.putLong("location", currentItem.getModifiedTime());
                bundle.putInt("sectOffset", currentItem.getPercent());
                bundle.putInt("actualOffset", currentItem.getChecked());
                bundle.putInt("chapterIndex", currentItem.getSourceType());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else if (fileName.toLowerCase().endsWith(".pdf")) {
                // The bookshelf activity on the stack is preferred as the host for the PDF plugin,
                // falling back to the current activity; the saved source type is passed along.
                Activity bookshelf = ActivityStack.getInstance().findActivity(new BookshelfActivityFilter(this));
                PdfViewActivity.openWithPlugin(bookshelf == null ? activity : bookshelf, currentItem.getFilePath(), currentItem.getSourceType());
            }
        }
    }
}
