/*
 * Writes and reads one cache file per key in cacheDir. A file holds a PageContent's file path,
 * source id, page source, page index and chapter name, then each page's mode, offset and PNG
 * image. save and load walk the same field order and are synchronized on the class, so neither
 * runs while the other is at work. remove and clear drop the entries from the application's page
 * cache as well as from disk, and createDrawable makes a lower-memory copy of a page bitmap.
 */
package com.tormelin.bookread.text.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.draw.ReadDrawable;
import com.tormelin.bookread.text.page.PageContent;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.changdulib.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Keeps saved pages (PageContent) in the text cache folder, one file per book key.
 */
public class TextCacheCleaner {
    /**
     * Fixed when the class is first loaded.
     */
    public static String cacheDir = BookShelfOps.getCacheDir().getAbsolutePath();

    public static ReadDrawable createDrawable(Bitmap page) {
        Bitmap copy = null;
        try {
            if (page != null && !page.isRecycled()) {
                // RGB_565 needs half the bytes per pixel of ARGB_8888 but drops alpha; the copy is
                // immutable and the source bitmap is left to the caller.
                copy = page.copy(Bitmap.Config.RGB_565, false);
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return new ReadDrawable(copy);
    }

    public static synchronized void save(String key, PageContent content) {
        // Overwrites any earlier file under the same key.
        File file = new File(cacheDir, key);
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            // The field order here must match the reads in load exactly.
            writeText(out, content.getFilePath());
            writeText(out, content.getSourceId());
            writeText(out, content.getPageSource());
            out.writeInt(content.getPageIndex());
            writeText(out, content.getChapterName());
            ArrayList<ReadDrawable> pages = content.getDrawHelper();
            // The page count comes before the pages; a null list writes 0.
            out.writeInt(pages == null ? 0 : pages.size());
            if (pages != null) {
                for (ReadDrawable page : pages) {
                    out.writeBoolean(page.isPageMode());
                    out.writeLong(page.getOffset());
                    // A missing or recycled bitmap is stored with length 0, which load turns back
                    // into a null image.
                    byte[] png = new byte[0];
                    if (page.getBitmap() != null && !page.getBitmap().isRecycled()) {
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        // PNG is lossless, and the quality argument of 100 has no effect for that
                        // format.
                        page.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, buf);
                        png = buf.toByteArray();
                    }
                    out.writeInt(png.length);
                    out.write(png);
                }
            }
        } catch (Exception e) {
            // Any failure, including a string whose modified UTF-8 form exceeds 65535 bytes in
            // writeUTF, deletes the partly written file so load never reads it.
            Logger.error(e);
            file.delete();
        } finally {
            close(out);
        }
    }

    /**
     * Reads the entry saved under the key (the cache file name), or null when there is none or it
     * cannot be read.
     */
    public static synchronized TextCacheEntry load(String key) {
        File file = new File(cacheDir, key);
        if (!file.isFile()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            // Java evaluates constructor arguments left to right, so these reads run in the order
            // save wrote the fields.
            TextCacheEntry entry = new TextCacheEntry(readText(in), readText(in), readText(in), in.readInt(), readText(in));
            int count = in.readInt();
            ArrayList<ReadDrawable> pages = new ArrayList<ReadDrawable>(count);
            for (int i = 0; i < count; i++) {
                boolean pageMode = in.readBoolean();
                long offset = in.readLong();
                // Reads a length, then exactly that many bytes; a truncated file throws and load
                // returns null.
                byte[] png = new byte[in.readInt()];
                in.readFully(png);
                // decodeByteArray returns null for bytes it cannot decode, giving a page with no
                // image.
                ReadDrawable page = new ReadDrawable(png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length));
                page.setPageMode(pageMode);
                page.setOffset(offset);
                pages.add(page);
            }
            entry.setPages(pages);
            return entry;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        } finally {
            close(in);
        }
    }

    /** Forgets the saved pages of a book by its id, web name or path. */
    public static void remove(String id) {
        // Removes both the in-memory entry and the file under the key built from the id.
        String key = BookShelfOps.buildKey(id);
        ApplicationInit.getPageCache().remove(key);
        new File(cacheDir, key).delete();
    }

    public static void clear() {
        ApplicationInit.getPageCache().clear();
        // listFiles returns null when the folder is missing, so nothing is deleted then.
        File[] files = new File(cacheDir).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static void writeText(DataOutputStream out, String text) throws java.io.IOException {
        // A leading flag marks null, since writeUTF cannot take null; readText reads the same flag
        // back.
        out.writeBoolean(text != null);
        if (text != null) {
            out.writeUTF(text);
        }
    }

    private static String readText(DataInputStream in) throws java.io.IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    private static void close(java.io.Closeable c) {
        // Close failures are swallowed so they never replace the result of save or load.
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
        }
    }
}
