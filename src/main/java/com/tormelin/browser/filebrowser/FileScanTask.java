/*
 * Runs a keyword search for FileImageBrowser in an AsyncTask and reflects progress in its views.
 * onPreExecute, on the UI thread, installs a SearchProgress wired back to this task through
 * ProgressNotifier. It also builds paths, the searched root followed by its children and those of
 * one other storage root, at 100 progress units per entry. scanFiles searches both roots with
 * fileHelper, and each SearchProgress change is republished and turned into a bar position by
 * updateProgress. showResult stores the merged files in mPendingFiles, fills the bar and sends
 * 7050.
 */
package com.tormelin.browser.filebrowser;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;

import java.io.File;

/**
 * 搜索文件
 */
class FileScanTask extends AsyncTask<File, SearchProgress, File[]> {

    final FileImageBrowser browser;

    final File file;

    /**
     * Created in onPreExecute and shared with the SearchProgress stored in browser.mLoadTask, so
     * progress set during the search comes back to this task.
     */
    private FileSearchCallback callback;

    /**
     * Bar position from the latest computeProgress call, at 100 units per entry of paths.
     */
    private int progress = 0;

    /**
     * Highest position shown so far; updateProgress only moves the bar forward from it.
     */
    private int lastProgress = 0;

    /**
     * Counts reports that fall under a child entry. It is added to that entry's base, so the bar
     * creeps forward within one entry, and it resets when the position jumps more than 100.
     */
    private int duplicateCount = 0;

    /**
     * Entry 0 is the searched root, then its children, then the other root's children. It stays
     * null when the root can't be listed.
     */
    private String paths[] = null;

    /**
     * The chosen type name for the result label, or the generic file string when type index is 0.
     */
    private String title = null;

    /**
     * Set to paths.length * 100 and used as the bar's max; it stays 0 when paths is null.
     */
    private int maxProgress = 0;

    FileScanTask(FileImageBrowser browser, File file) {
        this.browser = browser;
        this.file = file;
    }

    // 供进度回调发布进度
    void notifyProgress(SearchProgress value) {
        // publishProgress queues the value for onProgressUpdate on the UI thread, so this can be
        // called while doInBackground runs.
        publishProgress(value);
    }

    @Override
    protected File[] doInBackground(File... file) {
        // execute must be given the start folder, because scanFiles searches file[0]. The
        // other-root lookup uses the File passed to the constructor.
        return scanFiles(file);
    }

    @Override
    protected void onPostExecute(File[] result) {
        showResult(result);
    }

    @Override
    protected void onProgressUpdate(SearchProgress... values) {
        updateProgress(values);
    }

    @Override
    protected void onPreExecute() {
        browser.mLoading = true;

        callback = new ProgressNotifier(this);
        // The search reports through this object, and its setters call back into this task via
        // ProgressNotifier.
        browser.mLoadTask = new SearchProgress(callback);

        browser.mKeyword = browser.mSearchInput.getText().toString();

        // Example: a root with 3 children and another root with 2 children give paths of length 6
        // and maxProgress 600.
        String externalPath = findExternalStorage(file.getAbsolutePath());
        if (!TextUtils.isEmpty(externalPath)) {
            File files[] = file.listFiles();

            File[] exfiles = new File(externalPath).listFiles();
            // If the other root can't be listed, only the root and its children are used. If the
            // root itself can't be listed, paths stays null and progress positions are all 0.
            if(exfiles == null || files == null) {
                if(files != null) {
                    paths = new String[files.length + 1];
                }
            } else {
                paths = new String[files.length + exfiles.length + 1];
            }

            if (paths != null) {
                paths[0] = file.getAbsolutePath();
                maxProgress = paths.length * 100;
                // posn ends at the last child's index, so the other root's children start right
                // after it; with no children it stays 0 and they start at index 1.
                int posn = 0;
                for (int i = 1; i < files.length + 1; i++) {
                    paths[i] = files[i - 1].getAbsolutePath();
                    posn = i;
                }
                if (exfiles != null) {
                    for (int i = 1; i < exfiles.length + 1; i++) {
                        paths[posn + i] = exfiles[i - 1].getAbsolutePath();

                    }
                }
            }
        } else {
            File files[] = file.listFiles();
            if (files != null) {
                paths = new String[files.length + 1];
                paths[0] = file.getAbsolutePath();
                maxProgress = paths.length * 100;
                for (int i = 1; i < files.length + 1; i++) {
                    paths[i] = files[i - 1].getAbsolutePath();
                }
            }
        }
        if (browser.mTypeIndex > 0) {
            title = browser.mTypeNames[browser.mTypeIndex];
        } else {
            title = browser.getString(R.string.file);
        }
        // With paths null the max is 0.
        browser.mProgressBar.setMax(maxProgress);
    }

    // 查找文件

    protected File[] scanFiles(File... file) {

        try {
            Thread.sleep(100);
        } catch (Exception e) {
            Logger.error(e);
        }

        File[] result = null; // 总数据文件
        File[] result1; // sd指定目录下文件
        File[] result2; // 外部存储目录下文件

        // Progress for this search arrives through browser.mLoadTask.
        result1 = browser.fileHelper.searchFiles(file[0], browser.mKeyword, browser.mTypeIndex, browser.mSizeIndex,
                browser.mLoadTask);

        // The other root is looked up again here instead of reusing the result from onPreExecute.
        String externalPath = findExternalStorage(this.file.getAbsolutePath());
        if (!TextUtils.isEmpty(externalPath)) {
            File f = new File(externalPath);
            try {
                result2 = browser.fileHelper.searchFiles(f, browser.mKeyword, browser.mTypeIndex,
                        browser.mSizeIndex, browser.mLoadTask);
            } catch (Exception e) {
                // A failure while searching the other root leaves its part empty but keeps the
                // root's matches.
                e.printStackTrace();
                result2 = new File[0];
            }

            // Root matches come first, followed by the other root's matches.
            result = new File[result1.length + result2.length];

            int length1 = result1.length;

            System.arraycopy(result1, 0, result, 0, length1);

            System.arraycopy(result2, 0, result, length1, result2.length);

        } else {
            result = result1;
        }
        return result;
    }

    protected void showResult(File[] result) {
        // A null result leaves mPendingFiles and the views untouched and sends no message.
        if (result != null) {
            browser.mPendingFiles = result;
            if (paths != null) {
                if (browser.mProgressBar != null) {
                    // Fills the bar, including the last 100 units that updateProgress holds back.
                    browser.mProgressBar.setProgress(paths.length * 100); // 搜索结束
                }
            }
            browser.mSortLabel.setText(browser.getString(R.string.title_hint_result, result.length, title)); // 显示搜索的结果
            // Tells the browser's handler that the results are ready.
            browser.mHandler.sendEmptyMessage(7050);
        }
    }

    protected void updateProgress(SearchProgress... values) {
        if (values == null || values.length <= 0)
            return;

        // done is set by SearchProgress.setText, which reports a path, and cleared by setPercent,
        // which reports a percentage.
        if (values[0].isDone()) {
            // 当前的进度
            progress = computeProgress(values[0].getText());

            // 避免出现1/2,1/3的回跳现象
            if (lastProgress <= progress && progress < maxProgress - 100) {
                // Example: lastProgress 105 and a report under paths[3] with the count now 6 give
                // 306. That is a jump of 201, so the count restarts at 0, and a next report under
                // paths[3] gives 301, which stays below 306 and is skipped.
                if ((progress - lastProgress) > 100) {
                    duplicateCount = 0;
                }
                lastProgress = progress;
                // With maxProgress 600 only positions below 500 are shown, so reports under
                // paths[5] don't move the bar until showResult fills it.
                browser.mProgressBar.setProgress(lastProgress);
            }
            browser.mTypeLabel.setText(values[0].getText());
        } else {
            // Percent reports reuse the result label format, with the percentage in place of the
            // file count.
            browser.mSortLabel.setText(browser.getString(R.string.title_hint_result, values[0].getPercent(), title));
        }
    }

    private int computeProgress(String path) {
        // Returns 0 for an empty path or null paths; updateProgress shows that only while
        // lastProgress is still 0.
        if (TextUtils.isEmpty(path) || paths == null)
            return 0;
        int i = 1;
        if (path.equals(paths[0])) { // sd
            return 100;
        } else {
            // Takes the first entry that prefixes the path. With no match, i ends at paths.length,
            // which gives at least maxProgress, and updateProgress rejects that.
            for (i = 1; i < paths.length; i++) {
                if (path.startsWith(paths[i])) {
                    duplicateCount++;
                    break;
                }
            }
        }
        // Example: a path under paths[2] with duplicateCount at 3 after this call gives 2 * 100 +
        // 3 = 203.
        return i * 100 + duplicateCount;
    }

    private String findExternalStorage(String excludePath) {
        // Candidates are tried in a fixed order: these four environment variables, then
        // StorageLocator, then the sdcard0/sdcard1 swap. The first writable path not nested with
        // excludePath is returned, otherwise the empty string.
        String in = System.getenv("INTERNAL_STORAGE");
        String ex = System.getenv("EXTERNAL_STORAGE2");
        String fl = System.getenv("EXTERNAL_FLASH_STORAGE");
        String se = System.getenv("SECONDARY_STORAGE");

        boolean in1 = StoragePaths.isWritable(in);
        boolean ex2 = StoragePaths.isWritable(ex);
        boolean fl3 = StoragePaths.isWritable(fl);
        boolean se4 = StoragePaths.isWritable(se);

        // A candidate is skipped when either path contains the other. For excludePath
        // /storage/emulated/0, both /storage and /storage/emulated/0/x are skipped, while
        // /storage/sdcard1 can pass.
        String externalPath = "";

        // internal
        if (in1 && !in.contains(excludePath) && !excludePath.contains(in)) {
            externalPath = in;
        }
        // 2
        else if (ex2 && !ex.contains(excludePath) && !excludePath.contains(ex)) {
            externalPath = ex;
        }
        // 3
        else if (fl3 && !fl.contains(excludePath) && !excludePath.contains(fl)) {
            externalPath = fl;
        }
        // secondry
        else if (se4 && !se.contains(excludePath) && !excludePath.contains(se)) {
            externalPath = se;
        }

        if (TextUtils.isEmpty(externalPath)) {

            try {
                StorageLocator roots = StorageLocator.getRoots();
                if (roots != null) {
                    StorageLocator.StoragePath sp = roots.getSecondaryStorage();
                    StorageLocator.StoragePath pp = roots.getPrimaryStorage();
                    // The primary root is tried only when there is no secondary root at all, not
                    // when the secondary's path is rejected.
                    if (sp != null) {
                        String path = sp.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            if (!path.contains(excludePath) && !excludePath.contains(path)) {
                                externalPath = path;
                            }
                        }
                    } else if (pp != null) {
                        String path = pp.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            if (!path.contains(excludePath) && !excludePath.contains(path)) {
                                externalPath = path;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure in StorageLocator is printed, and the search continues with the last
                // fallback.
                e.printStackTrace();
            }

        }

        if (TextUtils.isEmpty(externalPath)) { // hack
            String path = "";
            // Last fallback: when excludePath is exactly /storage/sdcard0 or /storage/sdcard1, the
            // other one is used if it is writable.
            if (excludePath.equalsIgnoreCase("/storage/sdcard0")) {
                path = "/storage/sdcard1";
            }
            if (excludePath.equalsIgnoreCase("/storage/sdcard1")) {
                path = "/storage/sdcard0";
            }

            boolean flag = StoragePaths.isWritable(path);
            if (flag) {
                externalPath = path;
            }
        }
        return externalPath;
    }

}
