/*
 * Opens the archive named in the intent, keeps only entries with an HTML or text ending, sorts
 * them with PinyinComparator and shows them in a plain ListView. A tap goes through
 * EntryClickListener to openEntry, which hands the chosen entry to the reader and closes this
 * screen. If the archive can't be opened or listed, a toast shows and the screen ends before any
 * view is set.
 */
package com.tormelin.browser.compressfile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.browser.sort.PinyinComparator;
import com.tormelin.common.ToastUtils;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.util.AppUtil;
import com.tormelin.util.FileOpener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 压缩包浏览：列出压缩包（"compressfilepath"）里可读的文本和网页文件，点选后打开该章节。
 */
public class CompressFileActivity extends BaseActivity {
    private String compressFilePath;
    private CompressFile archive;
    private final ArrayList<String> entries = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compressFilePath = getIntent().getStringExtra("compressfilepath");
        archive = CompressFileFactory.createCompressFile(compressFilePath);
        // A null archive and a null listing are handled alike.
        ArrayList<String> names = archive == null ? null : archive.getFileNames();
        if (names == null) {
            ToastUtils.showResShort(R.string.unzip_fail);
            finish();
            return;
        }
        for (String name : names) {
            if (AppUtil.endsWithAnySuffix(name, R.array.fileEndingHTML)
                    || AppUtil.endsWithAnySuffix(name, R.array.fileEndingText)) {
                entries.add(name);
            }
        }
        // Only the filtered copy is sorted, so a row's position no longer matches the entry's
        // place in the archive.
        Collections.sort(entries, new PinyinComparator(this));
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entries));
        list.setOnItemClickListener(new EntryClickListener(this));
        setContentView(list);
        setTitle(archive.getName());
    }

    /**
     * A zip entry opens as the reading history opens one, by its index in the archive (the reader
     * reads zip entries by index); a rar entry is read by its name.
     */
    void openEntry(int position) {
        if (archive instanceof ZipCompressFile) {
            FavoriteItem entry = new FavoriteItem();
            entry.setAbsolutePath(compressFilePath);
            entry.setChapterName(entries.get(position));
            // indexOf maps the sorted row back to the full entry list: with entries [a.jpg,
            // b.txt], row 0 of the list is b.txt and its chapter index is 1.
            entry.setChapterIndex(archive.getEntryNames().indexOf(entries.get(position)));
            FileBrowserHelper.create(this).openRecord(entry);
        } else {
            FileOpener.openCompressedChapter(this, compressFilePath, entries.get(position), null);
        }
        // The browser screen closes whichever way the entry was opened.
        finish();
    }

    static class EntryClickListener implements AdapterView.OnItemClickListener {
        final CompressFileActivity activity;

        EntryClickListener(CompressFileActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            activity.openEntry(position);
        }
    }
}
