/*
 * Scans external storage on a pool of six threads for text or book files over 10 KB changed in the
 * last 30 days, sorts them into day, week and month lists, and shows them as an expandable list
 * with checkboxes for import or deletion. startScan submits a DirectoryScanner for the storage
 * root. Each scanner adds matching files to the shared lists and submits one new scanner for each
 * subdirectory that passes the filter chain. After each finished task ScanExecutor posts a delayed
 * message to ScanHandler, which builds groups and allItems once no worker is active. selectedPaths
 * holds the selection, which setMode, CheckClickListener2, ImportTask and DeleteTask read or
 * change, and refreshButtons keeps the three action buttons in step with it.
 */
package com.tormelin.browser.iconifiedText;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.browser.filebrowser.NamedLinkedList;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.view.ExpandableAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class BookImportAdapter extends ExpandableAdapter {

    /**
     * Used as both core and maximum pool size; with the unbounded LinkedBlockingQueue made in the
     * constructor, extra directory tasks wait in the queue instead of adding threads.
     */
    private static final int THREAD_COUNT = 6;

    /**
     * Maps display position to a bucket list. Only ScanHandler fills it, putting in just the
     * non-empty lists at indexes counted from 0, so there are no gaps; until then it is empty and
     * getGroupCount returns 0.
     */
    SparseArrayCompat<NamedLinkedList<FileInfo>> groups;

    /**
     * Shared buckets filled by several scanner threads through addItem and read by ScanHandler
     * once the pool is idle; they are created in initFilters.
     */
    NamedLinkedList<FileInfo> oneDayFiles;
    NamedLinkedList<FileInfo> oneWeekFiles;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; a file changed less than this long before startTime
     * goes into oneDayFiles.
     */
    private final float oneDayMillis = 86400000;// Define a day as 24 hours.
    private final int kbSize = 1024;
    /**
     * 10 * 1024 = 10,240 bytes; only files strictly larger than this are listed.
     */
    private final int minFileSize = 10 * kbSize;
    /**
     * The F suffix makes the product a float: 86,400,000 * 30 = 2,592,000,000, which is above the
     * int maximum of 2,147,483,647.
     */
    private final float thirtyDaysMillis = 86400000F * 30;
    /**
     * 86,400,000 * 7 = 604,800,000 fits in an int, so it is computed as an int and then widened to
     * float.
     */
    private final float oneWeekMillis = 86400000 * 7;
    private final float oneDayThreshold = 86400000; // 24*3600*1000
    /**
     * Same value as the message code ScanExecutor posts and ScanHandler reposts.
     */
    private final int refreshMessage = 0x00FF00FF;
    /**
     * Absolute paths of checked files; setMode and refreshButtons treat a file as importable when
     * it is a regular file whose path is not already in the browser's bookshelf set.
     */
    ArrayList<String> selectedPaths = new ArrayList<String>();
    /**
     * Written by ScanHandler and read by startScan; once true, later startScan calls return
     * without scanning again.
     */
    volatile boolean scanFinished = false;
    /**
     * Stays null until the scan finishes; the selection checks catch the resulting exception and
     * fall back to a default answer.
     */
    ArrayList<FileInfo> allItems = null;
    ThreadPoolExecutor scanExecutor = null;
    // 0:normal, 1: select all, 2: clear all
    private int mode = 0;
    private Button selectButton;
    private Button secondButton;
    private Button importButton;
    FileBrowser browser;
    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * the adapter, so ScanHandler's list and view updates run on that thread.
     */
    Handler handler = new ScanHandler(this);
    private List<BaseFilter> filters;
    private LinkedBlockingQueue<Runnable> taskQueue;
    /**
     * Filter verdicts: shouldScan stops at the first SKIP or ACCEPT and moves on to the next
     * filter on KEEP.
     */
    private final byte RESULT_SKIP = 1;
    private final byte RESULT_KEEP = 0;
    private final byte RESULT_ACCEPT = 16;
    /**
     * External storage path with a trailing slash; initFilters appends folder names to it to build
     * exact paths.
     */
    public static String rootPath = null;

    static {
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /**
     * browser has to be set before initFilters, which reads the group labels from its string
     * resources, and the filters and lists have to exist before any scanner can run.
     */
    public BookImportAdapter(FileBrowser context) {
        super();
        browser = context;
        taskQueue = new LinkedBlockingQueue<Runnable>();
        initFilters();
        scanExecutor = new ScanExecutor(this, THREAD_COUNT, THREAD_COUNT, 0L,
                TimeUnit.MILLISECONDS, taskQueue);
    }

    /**
     * refreshButtons sets text, background and enabled state on all three buttons, so these must
     * be set before it first runs.
     */
    public void setActionButtons(Button selectButton, Button secondButton,
                                 Button importButton) {

        this.selectButton = selectButton;
        this.secondButton = secondButton;
        this.importButton = importButton;
    }
    View loadingView;

    /**
     * Optional; startScan shows it and ScanHandler hides it when the results are in place.
     */
    public void setLoadingView(View v) {
        loadingView = v;
    }

    /**
     * When storage is not mounted no task is submitted, so ScanHandler, which is the only place
     * that hides the loading view and sets scanFinished, is never triggered by this call.
     */
    public void startScan() {
        if (scanFinished) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // One reference instant for every age comparison, so all scanner threads sort files
        // against the same moment.
        startTime = System.currentTimeMillis();

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            scanExecutor.execute(new DirectoryScanner(Environment
                    .getExternalStorageDirectory().getAbsoluteFile()));
        }
    }

    /**
     * purge drops cancelled queued tasks and shutdownNow interrupts running workers and discards
     * the queue; after this the executor rejects every new task.
     */
    public final void cancelScan() {
        scanExecutor.purge();
        scanExecutor.shutdownNow();
    }

    /**
     * Written before the first task is submitted; submitting to the executor makes the value
     * visible to the worker threads.
     */
    long startTime;

    /**
     * One task per directory. Recursion goes through the executor instead of nested calls, so the
     * subdirectories of a tree are spread across the pool.
     */
    final class DirectoryScanner implements Runnable {
        final File dir;

        public DirectoryScanner(File root) {
            this.dir = root;
        }

        @Override
        public final void run() {
            // listFiles returns null when the directory cannot be read, in which case nothing is
            // listed or submitted.
            File[] subFiles = dir.listFiles();
            long lastModifyTime;
            if (subFiles != null) {
                for (File file : subFiles) {
                    lastModifyTime = file.lastModified();
                    long timeDifference = startTime - lastModifyTime;
                    // This age check also applies to directories, so a folder whose own
                    // modification time is more than 30 days before startTime is not entered even
                    // if it holds newer files.
                    if (timeDifference > thirtyDaysMillis) {
                        continue;
                    }
                    if (file.isFile()) {
                        if (file.length() > minFileSize) {
                            String fileName = file.getName().toLowerCase();
                            if (FileBrowserHelper.isTextOrBookName(fileName)) {
                                FileInfo info = new FileInfo(file.getName(),
                                        file.getAbsolutePath());
                                // Example: a file changed three days before startTime gives
                                // 259,200,000 ms, which is not below 86,400,000 but is below
                                // 604,800,000, so it lands in oneWeekFiles.
                                if (timeDifference < oneDayMillis) {
                                    // These lists are filled from up to six threads at once;
                                    // addItem locks each list while adding.
                                    addItem(oneDayFiles, info);
                                } else if (timeDifference < oneWeekMillis) {
                                    addItem(oneWeekFiles, info);
                                } else {
                                    addItem(oneMonthFiles, info);
                                }
                            }
                        }
                    } else {
                        // Directories are only entered when shouldScan lets them pass the filter
                        // chain.
                        if (shouldScan(file)) {
                            try {
                                // After cancelScan the executor rejects new tasks; the exception
                                // is caught so this scanner still goes through its remaining
                                // entries.
                                scanExecutor.execute(new DirectoryScanner(file));
                            } catch (RejectedExecutionException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds while holding the list's lock; callers on different threads share the list.
     */
    public final <E> void addItem(List<E> list, E info) {
        synchronized (list) {
            list.add(info);
        }
    }

    /**
     * Files changed between one week and 30 days before startTime.
     */
    NamedLinkedList<FileInfo> oneMonthFiles;

    /**
     * Filter order decides the result because shouldScan stops at the first decisive verdict: a
     * hidden folder inside tencent is skipped by DotFileFilter before ParentRegexFilter can accept
     * it.
     */
    private void initFilters() {
        groups = new SparseArrayCompat<NamedLinkedList<FileInfo>>(3);
        oneDayFiles = new NamedLinkedList<FileInfo>(
                browser.getString(R.string.one_day_));
        oneWeekFiles = new NamedLinkedList<FileInfo>(
                browser.getString(R.string.one_week));
        oneMonthFiles = new NamedLinkedList<FileInfo>(
                browser.getString(R.string.one_month));

        filters = new LinkedList<BaseFilter>();
        // Below construction sequence is CRUCIAL
        filters.add(new DotFileFilter("."));
        // Matched with String.matches against the lower-cased name, so the whole name must fit:
        // "musicbox" matches, but "my-cache" does not, since '-' is outside [\w \d].
        filters.add(new NamePatternFilter(
                "([\\w \\d]*)(image|cache|temp|video|music)([\\w \\d]*)"));
        // Each ExactPathFilter turns itself off after its first match.
        filters.add(new ExactPathFilter(rootPath + "xiami"));
        filters.add(new ExactPathFilter(StoragePaths.getWritableRoot()));
        filters.add(new ExactPathFilter(rootPath + "Android"));
        filters.add(new ExactPathFilter(rootPath + "alipay"));
        filters.add(new ExactPathFilter(rootPath + "baidu"));
        filters.add(new ExactPathFilter(rootPath + "DCIM"));
        // Only decides for direct children of the tencent folder: ".../tencent/QQfile_recv" is
        // accepted and ends the chain, while a sibling such as ".../tencent/MicroMsg" is skipped.
        filters.add(new ParentRegexFilter(rootPath + "tencent/QQ\\w*file_recv",
                rootPath + "tencent"));
    }

    /**
     * Returns true when no enabled filter gives a decisive verdict. Example: the root "Android"
     * folder gets KEEP from the dot and name filters and SKIP from its ExactPathFilter.
     */
    final boolean shouldScan(File file) {
        boolean ret = true;
        String curName = file.getName();
        String parentPath = file.getParent();
        String curPath = file.getAbsolutePath();
        byte result;
        for (BaseFilter filter : filters) {
            if (!filter.enabled) {
                continue;
            }
            result = filter.match(curName, curPath, parentPath);
            if (result == RESULT_SKIP) {
                ret = false;
                break;
            } else if (result == RESULT_ACCEPT) {
                ret = true;
                break;
            }
            // If RESULT_KEEP, then keep on scanning other filters
        }
        return ret;
    }

    // ////////////////////// Filters Begin
    interface FilterRule {
        /**
         * @return 1 to skip the file, 16 to accept it, 0 to leave it to the next filter.
         */
        byte match(String fileName, String absolutePath, String parentPath);
    }

    /**
     * enabled is volatile because ExactPathFilter clears it on one worker thread while other
     * workers read it in shouldScan. What pattern means depends on the subclass.
     */
    abstract class BaseFilter implements FilterRule {
        volatile boolean enabled = true;
        String pattern;

        public BaseFilter(String pattern) {
            this.pattern = pattern;
        }
    }

    class PrefixFilter extends BaseFilter {

        public PrefixFilter(String pattern) {
            super(pattern);
        }

        @Override
        public byte match(String fileName, String absolutePath,
                          String parentPath) {
            return fileName.startsWith(pattern) ? RESULT_ACCEPT : RESULT_KEEP;
        }
    }

    /**
     * Turns a prefix match into SKIP, so entries such as ".thumbnails" are not entered; this
     * filter never returns ACCEPT.
     */
    final class DotFileFilter extends PrefixFilter {

        public DotFileFilter(String pattern) {
            super(pattern);
        }

        @Override
        public byte match(String fileName, String absolutePath,
                          String parentPath) {
            // Skip
            return super.match(fileName, absolutePath, parentPath) == RESULT_ACCEPT ? RESULT_SKIP
                    : RESULT_KEEP;
        }
    }

    /**
     * <pre>
     * Check if file name matches the pattern given.
     * E.g., "([\\w \\d]*)(image|cache|temp|video|music)([\\w \\d]*)"
     * </pre>
     */
    final class NamePatternFilter extends BaseFilter {
        Pattern p = null;

        public NamePatternFilter(String arg) {
            super(arg);
        }

        @Override
        public byte match(String fileName, String absolutePath,
                          String parentPath) {
            // String.matches compiles the regex again on every call.
            return fileName.toLowerCase().matches(pattern) ? RESULT_SKIP
                    : RESULT_KEEP;
        }
    }

    final class ExactPathFilter extends BaseFilter {

        public ExactPathFilter(String pattern) {
            super(pattern);
        }

        @Override
        public byte match(String fileName, String absolutePath,
                          String parentPath) {
            byte ret = RESULT_KEEP;
            // After this match shouldScan skips the filter for the rest of this adapter's life,
            // including any later scan.
            if (pattern.equals(absolutePath)) {
                enabled = false;
                ret = RESULT_SKIP;
            }
            return ret;
        }

    }

    final class ParentRegexFilter extends BaseFilter {
        String parentDir;

        /**
         * <pre>
         * @param pattern    Regex to check full path of current file.
         * @param parentDir  To check if the file is under this folder.
         * </pre>
         */
        public ParentRegexFilter(String pattern, String parentDir) {
            super(pattern); // Pattern for current folder
            this.parentDir = parentDir;
        }

        @Override
        public byte match(String fileName, String absolutePath,
                          String parentPath) {

            // Matching starts with parent path.
            if (parentDir.equals(parentPath)) {
                return absolutePath.matches(pattern) ? RESULT_ACCEPT
                        : RESULT_SKIP;
            } else {
                return RESULT_KEEP;
            }
        }
    }

    // ////////////////////// Filters End

    public boolean isScanFinished() {
        return scanFinished;
    }

    /**
     * Check if all selectable items are selected.
     */
    public boolean isAllSelected() {
        // True only when at least one importable item exists and every importable item is
        // selected; with none importable the result stays false. If allItems is null the exception
        // is caught and the answer is false.
        boolean ret = false;
        try {
            for (FileInfo item : allItems) {
                if (item.isRegularFile()
                        && !browser.getBookshelfs().contains(item.getPath())) {
                    // Importable
                    if (selectedPaths.contains(item.getPath())) {
                        ret = true;
                    } else {
                        ret = false;
                        break;
                    }
                }
            }
            return ret;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return ret;
    }

    /**
     * Check if there is any importable item.
     */
    public boolean isNothingImportable() {
        // If allItems is still null the NullPointerException is caught and true is returned, so
        // refreshButtons disables all three buttons before results exist.
        try {
            for (FileInfo item : allItems) {
                if (item.isRegularFile()
                        && !browser.getBookshelfs().contains(item.getPath())) {
                    // Importable
                    return false;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Check if there is no selected item.
     */
    public boolean hasNoSelection() {
        return selectedPaths.isEmpty();
    }

    public int getMode() {
        return mode;
    }

    /**
     * Mode 1 rebuilds the selection from every importable item, mode 2 empties it, and any other
     * value is only stored; the buttons and rows are then redrawn to match.
     */
    public void setMode(int mode) {
        this.mode = mode;
        switch (this.mode) {
            case 1: // Select all
                selectedPaths.clear();
                if (allItems != null) {
                    try {
                        for (FileInfo item : allItems) {
                            if (item.isRegularFile()
                                    && !browser.getBookshelfs().contains(
                                    item.getPath())) {
                                // Importable
                                selectedPaths.add(item.getPath());
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case 2: // Clear all
                selectedPaths.clear();
                break;
            default:
                break;
        }
        refreshButtons();
        notifyDataSetChanged();
    }

    /**
     * Import selected items to Bookshelf.
     */
    public void importSelected() {
        // The import runs on a new thread; ImportTask clears selectedPaths and calls
        // runOnUiThreadWithIndex(1) on the browser.
        browser.showWaiting(R.string.import_display, true);
        new Thread(new ImportTask(this)).start();
    }

    public void deleteSelected() {
        browser.showWaiting(R.string.filedeleteprogresslabel, true);
        new Thread(new DeleteTask(this)).start();
    }

    /**
     * Removes the item from all three buckets because the caller only has the item, not its group.
     */
    public void removeItem(FileInfo info) {
        oneDayFiles.remove(info);
        oneMonthFiles.remove(info);
        oneWeekFiles.remove(info);
    }

    /**
     * Example: with 73 selected, the count "73" in the formatted label is replaced by "50+"; with
     * 0 selected, "(0)" is removed. The buttons then end up in one of three states: all disabled
     * when nothing is importable, only Select enabled when nothing is selected, or all enabled.
     */
    public void refreshButtons() {
        String importLabel = browser.getResources().getString(
                R.string.import_all_books, selectedPaths.size());
        // 未选中任何选项
        if (selectedPaths.size() == 0) {
            importLabel = importLabel.replace("(0)", "");
            importButton.setText(importLabel);
        } else {
            if (selectedPaths.size() >= 50) {
                importLabel = importLabel.replace(selectedPaths.size() + "",
                        "50+");
                importButton.setText(importLabel);
            } else {
                importButton.setText(importLabel);
            }
        }
        if (isAllSelected()) {
            selectButton.setText(browser.getResources().getString(
                    R.string.cancel_all_label));
        } else {
            selectButton.setText(browser.getResources().getString(
                    R.string.select_all_label));
        }

        if (isNothingImportable()) { // No file to import.
            selectButton
                    .setBackgroundResource(R.drawable.book_import_disable);
            selectButton.setEnabled(false);
            secondButton.setBackgroundResource(R.drawable.book_import_disable);
            secondButton.setEnabled(false);
            importButton.setBackgroundResource(R.drawable.book_import_disable);
            importButton.setEnabled(false);
        } else {
            // Restore Select button.
            selectButton.setBackgroundResource(R.drawable.book_import_button_selector);
            selectButton.setEnabled(true);

            if (hasNoSelection()) { // Nothing is selected
                secondButton.setBackgroundResource(R.drawable.book_import_disable);
                secondButton.setEnabled(false);
                importButton.setBackgroundResource(R.drawable.book_import_disable);
                importButton.setEnabled(false);
            } else {
                secondButton.setBackgroundResource(R.drawable.book_import_button_selector);
                secondButton.setEnabled(true);
                importButton.setBackgroundResource(R.drawable.book_import_button_selector);
                importButton.setEnabled(true);
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getItem(groupPosition, childPosition);
    }

    /**
     * groupPosition must be below groups.size(), which is 0 until the scan finishes.
     */
    public final FileInfo getItem(int groupPosition, int childPosition) {
        return groups == null ? null : groups.get(groupPosition).get(
                childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0.
        return 0;
    }

    @Override
    public final int getGroupCount() {
        return groups.size();
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition,
                                   View convertView, ViewGroup parent) {

        ViewHolder2 holder;
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = View.inflate(browser, R.layout.file_list_item, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        FileInfo fileInfo = null;
        try {
            // An out-of-range child position falls back to the group's first item; an empty group
            // throws, which is caught, and the recycled view is returned unchanged.
            if (childPosition < groups.get(groupPosition).size()) {
                fileInfo = groups.get(groupPosition).get(childPosition);
            } else {
                fileInfo = groups.get(groupPosition).get(0);
            }
        } catch (Exception eee) {
            eee.printStackTrace();
        }
        if (fileInfo == null) {
            return convertView;
        }

        try {
            String fileName = fileInfo.getDisplayName();
            // Names containing "/sdcard/" drop their first 21 characters and get the book-store
            // label in front instead.
            if (fileName.contains("/sdcard/")) {
                fileName = browser.getString(R.string.common_label_bookStore)
                        + fileName.substring(21);
            }

            holder.fileIcon.setVisibility(View.VISIBLE);
            holder.descriptText.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.VISIBLE);
            if (AppConstants.pendingFlag) {
                holder.nameText.setText(ApplicationInit.chineseConverter
                        .convert(fileName));
            } else {
                holder.nameText.setText(fileName);
            }
            holder.nameText.setTextSize(20);
            holder.nameText.setSingleLine();
            holder.nameText.setEllipsize(TextUtils.TruncateAt.END);

            if (!fileInfo.isRegularFile()) {
                holder.fileIcon.setImageResource(R.drawable.folder);
                holder.typeText.setVisibility(View.GONE);
            } else {
                holder.fileIcon.setImageResource(R.drawable.file_type);
                holder.typeText.setVisibility(View.VISIBLE);
                holder.typeText.setText(fileInfo.getExtension());
            }

            holder.moreIcon.setImageResource(R.drawable.right_more_selector);

            holder.descriptText.setText(fileInfo
                    .getDescription(browser));
            holder.moreIcon.setVisibility(View.GONE);

            // Every field is set in each branch because rows are recycled and may still show
            // another file's state. A new CheckClickListener2 is bound each time, so a click acts
            // on the file this row shows now.
            if (fileInfo.isRegularFile()) {
                if (browser.getBookshelfs().contains(fileInfo.getPath())) {
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.importedLabel.setVisibility(View.VISIBLE);
                    holder.importedLabel.setBackgroundResource(R.color.android_white);
                    holder.importedLabel
                            .setText(R.string.file_been_imported);
                    holder.importedLabel.setTextSize(18);
                    holder.importedLabel.setTextColor(browser.getResources()
                            .getColor(R.color.alpha_gray));
                    holder.checkContainer.setOnClickListener(null);
                    holder.checkContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.checkContainer.setVisibility(View.VISIBLE);
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.importedLabel.setVisibility(View.GONE);
                    holder.checkIcon
                            .setBackgroundResource(selectedPaths
                                    .contains(fileInfo.getPath()) ? R.drawable.checkbox_2_sel
                                    : R.drawable.checkbox_2_unsel);

                    holder.checkContainer.setOnClickListener(new CheckClickListener2(this,
                            fileInfo, holder));
                }
            } else {
                if (browser.getBookshelfs().contains(fileInfo.getPath())) {
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.importedLabel.setVisibility(View.VISIBLE);
                    holder.importedLabel.setBackgroundResource(R.color.android_white);
                    holder.importedLabel
                            .setText(R.string.file_been_imported);
                    holder.importedLabel.setTextSize(18);
                    holder.importedLabel.setTextColor(browser.getResources()
                            .getColor(R.color.alpha_gray));
                    holder.checkContainer.setOnClickListener(null);
                    holder.checkContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.moreIcon.setVisibility(View.VISIBLE);
                    holder.checkContainer.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
        }
        return convertView;
    }

    @Override
    public final View getGroupView(int groupPosition, View convertView,
                                   ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.smart_import_header_item,
                    null);
        }

        // A list that DeleteTask has emptied stays in groups, and its header text is hidden below.
        String header = groups.get(groupPosition).getName();

        TextView textItem = ((TextView) convertView
                .findViewById(R.id.textItem));
        textItem.setText(header);
        if (groups.get(groupPosition).isEmpty()) {
            ((TextView) convertView.findViewById(R.id.textItem))
                    .setVisibility(View.GONE);
        } else {
            ((TextView) convertView.findViewById(R.id.textItem))
                    .setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    static class ViewHolder2 {
        TextView descriptText;
        TextView importedLabel;
        TextView typeText;
        ImageView moreIcon;
        ImageView fileIcon;
        TextView nameText;
        LinearLayout checkContainer;
        TextView checkIcon;

        void bindViews(View view) {
            descriptText = (TextView) view.findViewById(R.id.discript);
            importedLabel = (TextView) view.findViewById(R.id.check);
            typeText = (TextView) view.findViewById(R.id.file_type);
            moreIcon = (ImageView) view.findViewById(R.id.more_file);
            fileIcon = (ImageView) view.findViewById(R.id.file_icon);
            nameText = (TextView) view.findViewById(R.id.name);
            checkContainer = (LinearLayout) view.findViewById(R.id.LinearLayout03);
            checkIcon = (TextView) view.findViewById(R.id.checkIcon);
        }
    }
}
