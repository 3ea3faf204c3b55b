/*
 * Lists the chapters of a UMD book and opens the text reader at the chosen chapter's offset. The
 * chapter offsets and titles of the last book loaded live in static fields shared with the reader,
 * which asks here for the chapter holding a location and for the offsets of its neighbours.
 * onCreate loads the book info and chapter table first. Started from the file browser, it opens
 * the reader at once with the values of the history record and finishes; otherwise it fills the
 * list.
 */
package com.tormelin.bookread.umd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.parser.book.BookChunk;
import com.tormelin.changdulib.parser.book.BookDocument;
import com.tormelin.changdulib.parser.book.BookInfoLoader;
import com.tormelin.changdulib.parser.book.PageList;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.storage.DatabaseManager;

import java.util.ArrayList;

/**
 * Chapter list of a UMD book. The book is first written out as text under temp/, which the reader
 * opens; a chapter pick opens it at that chapter's offset. Opened from the file browser, it goes
 * straight to the reader at the saved position.
 */
public class UMDContents extends ContentActivity {
    public static final int DIRECTION_PREV = 1;
    public static final int DIRECTION_NEXT = 2;

    // 最近打开的UMD书的章节表，供阅读页查询
    private static String filePath = null;
    /**
     * Offsets are assumed ascending, because findChapterIndex stops at the first offset past the
     * location. Index i here matches chapter i in chapters.
     */
    private static int[] chapterOffsets = null;
    private static PageList chapters = null;

    private String fromSource;

    @Override
    public BaseActivity.ActivityType getActivityType() {
        return BaseActivity.ActivityType.ndbtype1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("absolutePath");
        fromSource = getIntent().getStringExtra("from");
        new BookInfoLoader(path).load();
        loadFile(path);
        // Finishing right after starting the reader keeps this screen from staying behind it.
        if ("FileBrowser".equals(fromSource)) {
            FavoriteItem fav = DatabaseManager.getReaderCache().queryHistoryRecord(path);
            // Without a history record, the reader starts at 0 and 0.
            openReader(fav != null ? fav.getModifiedTime() : 0, fav != null ? fav.getPercent() : 0);
            finish();
            return;
        }
        ArrayList<String> names = new ArrayList<String>();
        if (chapters != null) {
            for (BookChunk chunk : chapters) {
                names.add(chunk.getTitle());
            }
        }
        // A single placeholder row keeps the list from being empty; tapping it opens nothing when
        // no offsets are loaded.
        if (names.isEmpty()) {
            names.add(getString(R.string.no_chapter));
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        selectTab(0);
        showState(0);
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        if (chapterOffsets != null && position < chapterOffsets.length) {
            openReader(chapterOffsets[position], 0);
        }
    }

    private void openReader(long location, int sectOffset) {
        Intent i = new Intent(this, TextViewerActivity.class);
        i.putExtra("absolutePath", filePath);
        i.putExtra("location", location);
        i.putExtra("sectOffset", sectOffset);
        // Any non-null source is passed on as FileBrowser; only a missing one becomes chapterlist.
        i.putExtra("from", fromSource != null ? "FileBrowser" : "chapterlist");
        startActivity(i);
    }

    /** Reads the chapter table of the book at path, unless it is the one already loaded. */
    public static void loadFile(String path) {
        // The same path is not read twice. A failed open clears all three fields, so the lookups
        // below then give -1 or an empty name.
        if (path == null || path.equals(filePath)) {
            return;
        }
        BookDocument book = BookDocument.open(path);
        if (book != null) {
            chapterOffsets = book.getChapterOffsets();
            chapters = book.getChapters();
            filePath = path;
        } else {
            chapterOffsets = null;
            chapters = null;
            filePath = null;
        }
    }

    private static int findChapterIndex(long location) {
        if (chapterOffsets == null) {
            return -1;
        }
        int index = -1;
        // For example, offsets 0, 500 and 1200 with location 800 give index 1, and a location
        // below the first offset gives -1.
        for (int i = 0; i < chapterOffsets.length && chapterOffsets[i] <= location; i++) {
            index = i;
        }
        return index;
    }

    /** Offset of the chapter before (DIRECTION_PREV) or after (DIRECTION_NEXT) location, or -1. */
    public static int findChapterOffset(int location, int direction) {
        int index = findChapterIndex(location);
        if (index == -1) {
            return -1;
        }
        // With the offsets above and location 800, PREV gives 0 and NEXT gives 1200. The first
        // chapter has no PREV, the last has no NEXT, and any other direction gives -1.
        if (direction == DIRECTION_PREV) {
            return index > 0 ? chapterOffsets[index - 1] : -1;
        }
        return direction == DIRECTION_NEXT && index + 1 < chapterOffsets.length ? chapterOffsets[index + 1] : -1;
    }

    /** Title of the chapter holding location, or "". */
    public static String getChapterName(long location) {
        int index = findChapterIndex(location);
        // Offsets and titles come from separate calls, so the index is also checked against the
        // size of chapters.
        return index >= 0 && chapters != null && index < chapters.size() ? chapters.get(index).getTitle() : "";
    }
}
