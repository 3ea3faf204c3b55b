/*
 * Backs a file-browser list of FileInfo rows, where folders are shown for opening and regular
 * files not on the shelf can be ticked. selectedPaths holds the ticked paths: setMode, the row
 * checkboxes and importItem fill it, and importAll and deleteSelected use it on a background
 * thread before calling browser.runOnUiThreadWithIndex. refreshButtons must follow any change to
 * items or selectedPaths to keep the three buttons' labels and enabled states in step, and it only
 * acts after setButtons.
 */
package com.tormelin.browser.iconifiedText;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.tormelin.R;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.util.file.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The phone-directory list of the file browser: folders and books of one directory, where books
 * not yet on the shelf can be chosen, imported or deleted, as in the smart list (BookImportAdapter).
 */
public class ImportFileAdapter extends BaseAdapter {

    final FileBrowser browser;
    /**
     * Replaced, not copied, by setItems; applyChoice and refreshData change it in place.
     */
    ArrayList<FileInfo> items = new ArrayList<FileInfo>();
    /**
     * Holds paths, not positions, so a choice survives re-sorting.
     */
    final ArrayList<String> selectedPaths = new ArrayList<String>();
    private Button selectButton;
    private Button deleteButton;
    private Button importButton;

    public ImportFileAdapter(FileBrowser browser) {
        this.browser = browser;
    }

    public void setButtons(Button selectButton, Button deleteButton, Button importButton) {
        this.selectButton = selectButton;
        this.deleteButton = deleteButton;
        this.importButton = importButton;
    }

    /**
     * A new listing clears the choice, so no path from an earlier directory stays selected.
     */
    public void setItems(ArrayList<FileInfo> items) {
        this.items = items != null ? items : new ArrayList<FileInfo>();
        selectedPaths.clear();
        refreshButtons();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only regular files whose path is not in the browser's shelf list count; folders are never
     * importable.
     */
    private boolean isImportable(FileInfo item) {
        return item.isRegularFile() && !browser.getBookshelfs().contains(item.getPath());
    }

    /**
     * True only when every importable row is ticked and there is at least one; a list of folders,
     * or of books all on the shelf, gives false.
     */
    public boolean isAllSelected() {
        boolean any = false;
        for (FileInfo item : items) {
            if (isImportable(item)) {
                if (!selectedPaths.contains(item.getPath())) {
                    return false;
                }
                any = true;
            }
        }
        return any;
    }

    /** Mode 1 chooses every book not yet on the shelf, mode 2 clears the choice. */
    public void setMode(int mode) {
        // Any mode other than 1 leaves nothing chosen.
        selectedPaths.clear();
        if (mode == 1) {
            for (FileInfo item : items) {
                if (isImportable(item)) {
                    selectedPaths.add(item.getPath());
                }
            }
        }
        refreshButtons();
        notifyDataSetChanged();
    }

    /** Orders the list as chosen in the sort dialog. */
    public void applyChoice(int which) {
        Collections.sort(items, new PinyinComparator(which));
        notifyDataSetChanged();
    }

    /** Puts the chosen books on the shelf in the background. */
    public void importAll() {
        // With nothing chosen, no waiting indicator or thread is started.
        if (selectedPaths.isEmpty()) {
            return;
        }
        browser.showWaiting(R.string.import_display, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A copy is passed, since selectedPaths is cleared right after.
                BookshelfDb.markNewPaths(new ArrayList<String>(selectedPaths));
                selectedPaths.clear();
                browser.refreshBookshelfs();
                // Import signals the browser with index 1, delete with 0.
                browser.runOnUiThreadWithIndex(1);
            }
        }).start();
    }

    /** Puts the books of the folder at this position on the shelf. */
    public void importItem(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        // Any earlier choice is dropped, so only this folder's books are imported.
        selectedPaths.clear();
        for (File file : FileUtils2.listFiles(new File(items.get(position).getPath()), true)) {
            // Only files passing FileBrowserHelper's EPUB-or-text test and not yet on the shelf
            // are chosen; if none pass, importAll returns at once.
            if (FileBrowserHelper.isEpubOrTextFile(file) && !browser.getBookshelfs().contains(file.getAbsolutePath())) {
                selectedPaths.add(file.getAbsolutePath());
            }
        }
        importAll();
    }

    /** Deletes the chosen books, from the shelf and from storage. */
    public void deleteSelected() {
        if (selectedPaths.isEmpty()) {
            return;
        }
        browser.showWaiting(R.string.filedeleteprogresslabel, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The copy fixes the set being deleted, used for both the shelf update and the
                // file deletes.
                ArrayList<String> paths = new ArrayList<String>(selectedPaths);
                browser.saveBookshelfs(paths);
                browser.refreshBookshelfs();
                // The result of delete is not checked; a file that stays behind keeps its row
                // after refreshData.
                for (String path : paths) {
                    new File(path).delete();
                }
                selectedPaths.clear();
                browser.runOnUiThreadWithIndex(0);
            }
        }).start();
    }

    /** Drops the rows of deleted files after an import or delete. */
    public void refreshData() {
        // Walks backwards so removing a row doesn't shift rows still to be checked; removing index
        // 3 leaves indexes 0 to 2 untouched.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!new File(items.get(i).getPath()).exists()) {
                items.remove(i);
            }
        }
        refreshButtons();
    }

    public void refreshButtons() {
        // Before setButtons there are no buttons, and nothing is updated.
        if (importButton == null) {
            return;
        }
        String importLabel = browser.getString(R.string.import_all_books, selectedPaths.size());
        // With nothing chosen, any "(0)" in the formatted label is removed; with 3 chosen, the
        // label shows the count as formatted.
        importButton.setText(selectedPaths.isEmpty() ? importLabel.replace("(0)", "") : importLabel);
        selectButton.setText(isAllSelected() ? R.string.cancel_all_label : R.string.select_all_label);
        // Select-all is usable when at least one importable row exists; delete and import need a
        // non-empty choice.
        boolean importable = false;
        for (FileInfo item : items) {
            importable |= isImportable(item);
        }
        selectButton.setEnabled(importable);
        deleteButton.setEnabled(!selectedPaths.isEmpty());
        importButton.setEnabled(!selectedPaths.isEmpty());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookImportAdapter.ViewHolder2 holder;
        if (convertView == null) {
            convertView = View.inflate(browser, R.layout.file_list_item, null);
            holder = new BookImportAdapter.ViewHolder2();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BookImportAdapter.ViewHolder2) convertView.getTag();
        }
        final FileInfo item = items.get(position);
        holder.nameText.setText(item.getDisplayName());
        holder.descriptText.setText(item.getDescription(browser));
        // A recycled row may still carry an earlier row's listener, so it is cleared before the
        // row is set up.
        holder.checkContainer.setOnClickListener(null);
        if (!item.isRegularFile()) {
            holder.fileIcon.setImageResource(R.drawable.folder);
            holder.typeText.setVisibility(View.GONE);
            holder.moreIcon.setVisibility(View.VISIBLE);
            holder.checkContainer.setVisibility(View.GONE);
        } else {
            holder.fileIcon.setImageResource(R.drawable.file_type);
            holder.typeText.setVisibility(View.VISIBLE);
            holder.typeText.setText(item.getExtension());
            holder.moreIcon.setVisibility(View.GONE);
            holder.checkContainer.setVisibility(View.VISIBLE);
            // A book already on the shelf shows its label instead of a checkbox and gets no click
            // handler, so it can't be ticked here.
            boolean imported = browser.getBookshelfs().contains(item.getPath());
            holder.importedLabel.setVisibility(imported ? View.VISIBLE : View.GONE);
            holder.importedLabel.setText(imported ? browser.getString(R.string.file_been_imported) : "");
            holder.checkIcon.setVisibility(imported ? View.GONE : View.VISIBLE);
            holder.checkIcon.setBackgroundResource(selectedPaths.contains(item.getPath())
                    ? R.drawable.checkbox_2_sel : R.drawable.checkbox_2_unsel);
            if (!imported) {
                holder.checkContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove returns false for a path not yet ticked, which is then added, so
                        // one tap toggles the choice.
                        if (!selectedPaths.remove(item.getPath())) {
                            selectedPaths.add(item.getPath());
                        }
                        refreshButtons();
                        notifyDataSetChanged();
                    }
                });
            }
        }
        return convertView;
    }
}
