/*
 * Static helpers for the voice screens. They build per-book paths under the external cache for
 * chapter-list and buy-info files, and perform a two-step shelf save. In that save, loadCover
 * fetches a bitmap in the background and CoverLoadTask then calls saveBookToShelf to write the
 * shelf record and cover.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.bookshelf.CoverCache;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.util.AppUtil;

import java.io.File;

public class VoiceFileHelper {

    public static String buildVoiceFilePath(Context context, String bookId, int fixSize,
                                            int pageNumber) {
        // Creates voice/<bookId> under the external cache dir when it is missing, before building
        // the file name.
        File folder = new File(context.getExternalCacheDir(), "voice/" + bookId);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The name is bookId_pageSize_pageNumber, so book 42 with size 100 and page 1 gives
        // 42_100_1.
        File file = new File(folder.getAbsolutePath(), bookId + "_" + fixSize + "_" + pageNumber);
        return file.getAbsolutePath();
    }

    public static File buyInfoFile(Context context, String bookId, String chapterIndex) {
        File folder = new File(context.getExternalCacheDir(), "voice/" + bookId);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Buy-info files share the same folder; chapter index 7 of book 42 gives 42_buyinfo_7.
        File file = new File(folder.getAbsolutePath(), bookId + "_buyinfo_" + chapterIndex);
        return file;
    }

    public static void loadCover(Context context, String path, int action, String bookId,
                                 String source, String bookName, String author, String coverKey, String coverUrl) {
        CoverLoadTask task =
                new CoverLoadTask(context, path, action, bookId, source, bookName, author, coverKey, coverUrl);
        // The author argument becomes the execute parameter, which CoverLoadTask uses as the image
        // source.
        task.execute(author);
    }

    public static BookshelfDb.BookItem saveBookToShelf(String bookId, int action, String source, String author,
                                                       String fileName, String coverUrl, Bitmap bitmap, String coverKey, String coverUrl2) {
        // Saves nothing and returns null when either the author or the coverUrl parameter is
        // empty.
        if (TextUtils.isEmpty(author) || TextUtils.isEmpty(coverUrl)) {
            return null;
        }
        // A root equal to the external app dir stays as it is, and any other non-empty root
        // becomes the internal app dir. An empty root is kept unchanged.
        String root = StoragePaths.getWritableRoot();
        if (!TextUtils.isEmpty(root)) {
            if (root.equals(StoragePaths.getExternalAppDir())) {
                root = StoragePaths.getExternalAppDir();
            } else {
                root = StoragePaths.getInternalAppDir();
            }
        }
        // The path is root + bookId + separator + source, with file name author + ".ndl"; no
        // separator is inserted between root and bookId.
        File file = new File(root + bookId + File.separator + source, author + ".ndl");
        BookshelfDb.BookItem item = new BookshelfDb.BookItem(file.getAbsolutePath());
        item.lastTime = System.currentTimeMillis();
        item.state = BookshelfDb.ItemState.NONE;
        item.category = source;
        item.parentPath = BookShelfActivity.ROOT_FOLDER_TITLE;
        item.source = BookShelfOps.getSource(item.path);
        // Fields come from the parameters in this order: author from coverUrl2, fileName from
        // author, coverUrl from coverUrl, summary from coverKey, fileFlag from action and intro
        // from fileName.
        item.author = coverUrl2;
        item.fileName = author;
        item.coverUrl = coverUrl;
        item.summary = coverKey;
        item.fileFlag = action;
        item.intro = fileName;
        item.lastReadTime = 0;
        item.chapterCount = 0;
        item.progress = 0;
        item.position = 0;
        // The cover is cached first, then the item is saved and the BookShelf flag is added.
        CoverCache.getInstance().saveCover(item, bitmap);
        BookshelfDb.saveItem(item, true);
        AppUtil.addFlag(AppUtil.ShelfType.BookShelf);
        return item;
    }
}
