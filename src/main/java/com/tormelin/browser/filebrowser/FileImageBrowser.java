/*
 * Activity that browses folders on device storage and, when started with a bookshelf item, returns
 * that item as its result. Folder contents load off the UI thread: navigateTo starts a
 * FileLoadRunnable thread or, in search mode, a FileScanTask, and on MSG_REFRESH BrowserHandler
 * passes mPendingFiles to showFiles on the main thread. The mLoading flag blocks row clicks and
 * most key handling while a load is pending. mCurrentDir and mPreviousDir track the folder that is
 * shown and the row to reselect after going up. The download service is bound in onResume and
 * unbound in onPause.
 */
package com.tormelin.browser.filebrowser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookshelf.BookshelfDb.BookItem;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ServiceHelper;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.browser.iconifiedText.FileItem;
import com.tormelin.browser.iconifiedText.FileListAdapter;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadService;
import com.tormelin.download.DownloadServiceConnection;
import com.tormelin.storage.DatabaseManager;

import java.io.File;
import java.util.ArrayList;

public class FileImageBrowser extends BaseActivity {
    public static final String EXTRA_PATH = "Path";

    public static final String DWONLOAD_DIR = "download/";
    public static final String TEMP_DIR = "temp/";
    public static final String SKIN_DIR = "skin/";
    public static final String SD_ROOT_PATH = StoragePaths.getWritableRoot();
    /**
     * Writable root cut at its second slash, so "/storage/emulated/0/" gives "/storage"; isAtRoot
     * compares against it, so going up stops there.
     */
    private static final String ROOT_PATH = SD_ROOT_PATH.substring(0, SD_ROOT_PATH.indexOf("/", 1));
    FileBrowserHelper fileHelper;

    /**
     * Dialog ids handled by onCreateDialog.
     */
    private static final int DIALOG_IMPORT = 6000 + 30;
    private static final int DIALOG_DELETE = 6000 + 40;
    private static final int DIALOG_TYPE = 6000 + 50;
    private static final int DIALOG_SIZE = 6000 + 60;
    private static final int DIALOG_SORT = 6000 + 70;

    /**
     * BrowserHandler matches 7030 and 7040 as literal values, so changing these constants breaks
     * its switch.
     */
    private static final int MSG_LOAD_DIR = 7000 + 30;
    private static final int MSG_REFRESH = 7000 + 40;
    private static final int MSG_SCAN_DONE = 7000 + 50;

    /**
     * Folder whose contents are listed; in search mode navigateTo leaves it at the folder the
     * search started from.
     */
    File mCurrentDir;
    FileListAdapter mAdapter;
    NavigationBar mNavBar;
    /**
     * Bookshelf item from the caller; returnResult sends it back as "newItem", and updateBookItem
     * changes it.
     */
    private BookItem mBookItem;

    private ArrayList<ArrayList<FileItem>> mItemGroups = new ArrayList<ArrayList<FileItem>>();

    /**
     * showFiles fills folder and file items separately and merges them into mAllItems, which backs
     * the adapter and which openItem indexes by row position.
     */
    private ArrayList<FileItem> mFolderItems = new ArrayList<FileItem>();

    private ArrayList<FileItem> mFileItems = new ArrayList<FileItem>();

    private ArrayList<FileItem> mAllItems = new ArrayList<FileItem>();

    /**
     * Folder shown before the last navigateTo; goBack returns here from search mode, and showFiles
     * passes it to the collect helpers.
     */
    private File mPreviousDir = null;

    /**
     * Row to restore in onResume; openItem and showFiles set it, and it stays -1 until then.
     */
    private int mSelectedPosition = -1;

    private ArrayList<String> mPathNames = new ArrayList<String>();

    /**
     * Set by openItem; BrowserHandler clears it on MSG_REFRESH, and navigateTo clears it when the
     * target is a file.
     */
    boolean mLoading = false;
    /**
     * From the "noBack" extra; when set, goBack finishes the activity instead of moving up a
     * level.
     */
    private boolean mNoBack = false;
    /**
     * Index into mTypeNames; index 0 makes the search header show the generic file label.
     */
    int mTypeIndex = 0;

    int mSizeIndex = 0;

    String mKeyword = "";

    boolean mSearchMode = false;

    private Activity mActivity = this;

    /**
     * Filled by DownloadStatusCallback once binding completes; null before that.
     */
    DownloadService mDownloadInfo = null;

    /**
     * Files from the last load; BrowserHandler consumes and clears them on MSG_REFRESH, and
     * refreshHeader reads their count in search mode.
     */
    File[] mPendingFiles = null;
    String[] mTypeNames = null;
    String[] mSizeNames = null;
    SearchProgress mLoadTask = null;
    EditText mSearchInput = null;

    private TextView mLeftText = null;
    private TextView mRightText = null;
    ListView mListView = null;
    TextView mHintView = null;
    TextView mSizeLabel = null;
    TextView mTypeLabel = null;

    TextView mSortLabel = null;

    ProgressBar mProgressBar = null;
    /**
     * Built during field initialization on the main thread, so the handler's messages run there.
     */
    Handler mHandler = new BrowserHandler(this);
    private AdapterView.OnItemClickListener mItemClickListener = new FileItemClickListener(this);
    private DialogInterface.OnClickListener mDialogListener = new DialogDismissListener(this);
    private DownloadServiceConnection mDownloadCallback;

    // 供同包的Handler与监听器调用私有方法
    static void access$5300(FileImageBrowser browser, File dir) {
        browser.navigateTo(dir);
    }

    static void access$5800(FileImageBrowser browser, boolean toFinish) {
        browser.finishOrBack(toFinish);
    }

    static void access$5900(FileImageBrowser browser, File[] files) {
        browser.showFiles(files);
    }

    static void access$6100(FileImageBrowser browser, int position) {
        browser.openItem(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.ListScrollBar);
        setContentView(R.layout.lib_img_layout);
        fileHelper = FileBrowserHelper.create(this);

        // 从上次回来时，获取用户看的位置
        if (getIntent().getExtras() != null) {
            mNoBack = getIntent().getExtras().getBoolean("noBack");
            String path = getIntent().getStringExtra(EXTRA_PATH);
            // An empty path, or a path that no longer exists, leaves mCurrentDir null so the
            // fallback below chooses the folder.
            if (!TextUtils.isEmpty(path)) {
                File f = new File(path);
                if (f.exists()) {
                    mCurrentDir = f;
                }
            }

            mBookItem = (BookItem) getIntent().getExtras().getSerializable("curBookShelfItem");
        }

        if (mCurrentDir == null) {
            final String writableDir = StoragePaths.getWritableRoot();
            String rootDir = writableDir;
            // Only when the writable root is the app folder on external storage is the folder
            // saved by onDestroy under "last_imagePath" reused; a missing or deleted saved folder
            // falls back to the writable root.
            if (writableDir.equals(StoragePaths.EXTERNAL_ROOT + StoragePaths.getAppFolder())) {
                rootDir = getSharedPreferences("setting", Context.MODE_PRIVATE).getString("last_imagePath", null);
                if (rootDir == null || !new File(rootDir).exists()) {
                    rootDir = writableDir;
                }
                System.gc();
            }
            mCurrentDir = new File(rootDir);
        }

        mLeftText = (TextView) findViewById(R.id.left_text);
        mRightText = (TextView) findViewById(R.id.right_text);

        mListView = (ListView) findViewById(R.id.list);
        mListView.setFastScrollEnabled(true);
        mListView.setSelection(0);
        mListView.setDivider(getResources().getDrawable(R.color.common_background));
        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);
        mListView.setCacheColorHint(0);
        mListView.setFooterDividersEnabled(true);
        mListView.setOnItemClickListener(mItemClickListener);

        mNavBar = (NavigationBar) findViewById(R.id.navigationBar);
        mNavBar.setTitle(getString(R.string.local_directory_title));
        mNavBar.setUpLeftListener(mViewClickListener);

        mRightText.setOnClickListener(mViewClickListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        // mPreviousDir is set only by navigateTo, so the saved row is restored only after at least
        // one load.
        if (mPreviousDir != null) {
            mListView.setSelection(mSelectedPosition);
            mListView.setOnItemClickListener(mItemClickListener);
        }

        // Search results are kept on resume; otherwise the current folder is reloaded through
        // MSG_LOAD_DIR every time.
        if (!mSearchMode) {
            mHandler.sendEmptyMessage(MSG_LOAD_DIR);
        }

        if (mAdapter != null) {
            mAdapter.refresh();
        }

        // A new connection object on each resume; onPause unbinds this same object.
        mDownloadCallback = new DownloadStatusCallback(this);
        mServiceBound = ServiceHelper.getInstance()
                .bindService(getApplicationContext(),
                        DownloadManagerService.class, null, mDownloadCallback, 1,
                        true);

        if (isFromBrowser) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDestroy() {
        // 保存用户看到的位置，当存储choice为SD卡时
        if (StoragePaths.getWritableRoot().equals(StoragePaths.EXTERNAL_ROOT + StoragePaths.getAppFolder())) {
            // Uses the same condition as onCreate: the folder is saved only for the external
            // app-folder root, and only when it lies outside the internal storage path, compared
            // case-insensitively.
            String curPath = mCurrentDir.getAbsolutePath();
            if (!curPath.toLowerCase().startsWith((StoragePaths.INTERNAL_ROOT + StoragePaths.getInternalSubDir()).toLowerCase())) {
                // 若当前路径不在内部存储器中
                getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("last_imagePath", curPath)
                        .commit();
            }
        }
        // Frees adapter bitmaps and clears the lists; mAllItems and mItemGroups also become null,
        // so nothing may use them after this.
        if (mAdapter != null) {
            mAdapter.recycleBitmaps();
        }
        if (mFileItems != null) {
            mFileItems.clear();
        }
        if (mFolderItems != null) {
            mFolderItems.clear();
        }
        if (null != mAllItems) {
            mAllItems.clear();
            mAllItems = null;
        }
        if (null != mItemGroups) {
            mItemGroups.clear();
            mItemGroups = null;
        }
        fileHelper = null;
        super.onDestroy();

    }

    /**
     * 更新列表的头部信息
     */
    final void refreshHeader() {
        // In search mode the header shows the result count and type name, or a no-result text when
        // the count is zero, and the up-level text is hidden; index 0 uses the generic file string
        // instead of mTypeNames[0].
        if (mSearchMode) {
            mRightText.setVisibility(View.GONE);
            final int len = mPendingFiles.length;
            if (len <= 0) {
                mLeftText.setText(getString(R.string.title_hint_result_none));
            } else {
                String tName = mTypeIndex > 0 ? mTypeNames[mTypeIndex] : getString(R.string.file);
                mLeftText.setText(getString(R.string.title_hint_result, len,
                        AppConfig.pendingFlag ? ApplicationInit.chineseConverter.convert(tName) :
                                tName));
            }
        } else {
            try {
                String path = mCurrentDir.getAbsolutePath();
                // When AppConfig.pendingFlag is set, the path text goes through the converter.
                mLeftText.setText(AppConfig.pendingFlag ? ApplicationInit.chineseConverter.convert(path) : path);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // ROOT_PATH is the top this browser goes to, so the up-level text is hidden there.
            if (isAtRoot()) {
                mRightText.setVisibility(View.GONE);
            } else {
                mRightText.setVisibility(View.VISIBLE);
                mRightText.setText(R.string.menu_up_level);
            }
        }
    }

    /**
     * 
     * 返回上一级目录或退出
     */
    final void goBack() {
        // Cases in order: noBack finishes at once; search mode reloads the folder shown before the
        // search; at ROOT_PATH the result is set and the activity finishes; otherwise the parent
        // loads; a folder with no parent finishes without setting a result.
        if (mNoBack) {
            finish();
        } else {
            if (mSearchMode) {
                mSearchMode = false;
                navigateTo(mPreviousDir);
            } else if (mCurrentDir.getParent() != null) {
                if (isAtRoot()) {
                    returnResult();
                    finish();
                } else {
                    navigateTo(mCurrentDir.getParentFile());
                }
            } else {
                finish();
            }
        }
    }

    /**
     * 加载目录
     */
    private void navigateTo(File aimDir) {
        // A missing target only shows a toast. A folder becomes mCurrentDir outside search mode,
        // and mPreviousDir takes the old folder.
        if (aimDir != null && aimDir.exists()) {
            String path = aimDir.getName().toLowerCase();

            if (aimDir.isDirectory()) {
                mPreviousDir = mCurrentDir;
                mCurrentDir = mSearchMode ? mCurrentDir : aimDir;
                if (mSearchMode) {
                    // Search mode runs a FileScanTask on aimDir, while normal browsing lists the
                    // folder on a new plain thread.
                    FileScanTask task = new FileScanTask(this, aimDir);
                    task.execute(aimDir);
                } else {
                    FileLoadRunnable run = new FileLoadRunnable(this, aimDir);
                    Thread thrd = new Thread(run);
                    thrd.start();
                }
            } else {
                // A file target is not opened here; only the load flag is cleared.
                mLoading = false;
            }
        } else {
            ToastUtils.showResLong(R.string.file_not_exist);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(final int id) {
        ChoiceDialog aDialog = null;
        switch (id) {
            case DIALOG_IMPORT: // 确认导入
                ChoiceDialog.ChoiceDialogBuilder jBuilder = new ChoiceDialog.ChoiceDialogBuilder(this);
                jBuilder.setTitle(R.string.file_lib_import)
                        .setMessage(getResources().getString(R.string.file_lib_import_hit))
                        .setNegativeButton(R.string.cancel, new ImageBrowserCancelListener(this))
                        .setPositiveButton(R.string.common_btn_confirm, new ImageBrowserDismissListener(this));
                aDialog = jBuilder.create();
                break;

            case DIALOG_DELETE: // 确认删除
                ChoiceDialog.ChoiceDialogBuilder dBuilder = new ChoiceDialog.ChoiceDialogBuilder(this);
                dBuilder.setTitle(R.string.delete_hint)
                        .setMessage(getResources().getString(R.string.hint_deletebook))
                        .setNegativeButton(R.string.cancel, new ImageBrowserCancelAltListener(this))
                        .setPositiveButton(R.string.common_btn_confirm, new ImageBrowserDismissListener(this));
                aDialog = dBuilder.create();
                break;

            case DIALOG_TYPE:
                ChoiceDialog.ChoiceDialogBuilder typeBuilder = new ChoiceDialog.ChoiceDialogBuilder(this);
                typeBuilder.setTitle(mActivity.getResources().getString(R.string.book_type_title).replace("：", ""));
                typeBuilder.setSingleChoiceItems(R.array.list_image, mTypeIndex, new ImageBrowserChoiceListener(this));
                typeBuilder.setNegativeButton(R.string.cancel, new ImageBrowserDismissAltListener(this));
                aDialog = typeBuilder.create();
                break;
            case DIALOG_SIZE:
                ChoiceDialog.ChoiceDialogBuilder sizeBuilder = new ChoiceDialog.ChoiceDialogBuilder(this);
                sizeBuilder.setTitle(mActivity.getResources().getString(R.string.book_size_title).replace("：", ""));
                sizeBuilder.setSingleChoiceItems(R.array.search_file_size_tip, mSizeIndex, new SizeOptionClickListener(this));
                sizeBuilder.setNegativeButton(R.string.cancel, new DialogDismissClickListener(this));
                aDialog = sizeBuilder.create();
                break;
            case DIALOG_SORT:
                ChoiceDialog.ChoiceDialogBuilder sortBuilder = new ChoiceDialog.ChoiceDialogBuilder(this);
                sortBuilder.setTitle(mActivity.getResources().getString(R.string.book_sort_title));
                sortBuilder.setSingleChoiceItems(R.array.search_file_sort_tip, -1, new SortOptionDialogListener(this));
                sortBuilder.setNegativeButton(R.string.cancel, new ImageBrowserCancelListener(this));
                aDialog = sortBuilder.create();
                break;
            default:
                break;
        }

        return aDialog;
    }

    /**
     * Rebuilds the list from one load. Files are split into folders and others, kept in the given
     * order for search results and sorted by FileBrowserHelper otherwise, then collected and
     * merged into mAllItems. The adapter is created on first use and refreshed after that.
     */
    private void showFiles(File[] files) {
        if (mPathNames == null) {
            mPathNames = new ArrayList<String>();
            mPathNames.clear();
        }

        mFolderItems.clear();
        mFileItems.clear();
        mItemGroups.clear();
        mAllItems.clear();
        ArrayList<File> categoryTxt = new ArrayList<File>();
        ArrayList<File> categoryFolder = new ArrayList<File>();

        // 如果是搜索视图
        if (mSearchMode) {
            splitFiles(files, categoryTxt, categoryFolder);
        } else {
            // 子文件夹排在前边，其他文件排在后边
            FileBrowserHelper.sortFiles(mCurrentDir, files, categoryTxt, categoryFolder);
        }

        String select1 = FileBrowserHelper.collectPdf(categoryFolder, mFolderItems, mPreviousDir, true);
        // 得到可显示的item与要navigate的item
        String selectFile = FileBrowserHelper.collectBooks(categoryTxt, mFileItems, mPreviousDir, true);

        // 合并list为一个
        FileBrowserHelper.mergeFileItems(mAllItems, mFileItems, mFolderItems);

        // 最后记忆的pdf文件
        String selectedFile = null;
        // A remembered folder name wins over a remembered file name; when neither is found newpos
        // is -1 and the list keeps its position.
        if (!TextUtils.isEmpty(select1)) {
            selectedFile = select1;
        } else if (!TextUtils.isEmpty(selectFile)) {
            selectedFile = selectFile;
        }

        final int newpos = FileBrowserHelper.indexOfName2(mAllItems, selectedFile);
        if (mAdapter == null) {
            mAdapter = new FileListAdapter(this, mBookItem);
            mAdapter.setItems(mAllItems);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setItems(mAllItems);
            mAdapter.notifyDataSetChanged();
        }

        if (newpos != -1) {
            mSelectedPosition = newpos;
            mListView.setSelection(newpos);
        }
    }

    // 分割目录、文件
    private void splitFiles(File[] files, ArrayList<File> categoryTxt, ArrayList<File> categoryFolder) {
        // Null or empty input adds nothing, so the list shows no rows; any non-directory goes to
        // categoryTxt whatever its extension.
        if (files != null && files.length > 0 && categoryTxt != null && categoryFolder != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    categoryFolder.add(file);
                } else {
                    categoryTxt.add(file);
                }
            }
        }
    }

    /**
     * 打开指点的项目
     */
    private void openItem(final int position) {
        // The mLoading guard stops a second tap from starting another load; the flag stays set
        // until navigateTo or BrowserHandler clears it.
        if (!mLoading) {
            mLoading = true;
            File pendingFile;
            // Search results carry full paths; in a folder the row name is joined to mCurrentDir,
            // so "/sdcard/Books" and "a.jpg" give "/sdcard/Books/a.jpg".
            if (mSearchMode) {
                pendingFile = new File(mAllItems.get(position)
                        .getPath());
            } else {
                pendingFile = new File(mCurrentDir.getAbsolutePath() + "/"
                        + mAllItems.get(position)
                                .getName());
            }

            if (pendingFile.exists()) {
                this.mSelectedPosition = position;

                navigateTo(pendingFile);
            } else {
                // A missing entry at row 0 is dropped without a toast, other rows show one; in
                // both cases mLoading is reset so taps work again.
                if (position > 0) {
                    ToastUtils.showResLong(R.string.file_not_exist);
                }
                mLoading = false;
            }
        }
    }

    /**
     * 判断是否在根目录下
     */
    private boolean isAtRoot() {
        // Case-insensitive, so "/Storage" counts as the root when ROOT_PATH is "/storage".
        return mCurrentDir.getAbsolutePath().equalsIgnoreCase(ROOT_PATH);
    }

    /**
     * 当用户按下按钮时
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a load runs, every key is consumed and only clears the helper cache; otherwise
        // Back goes up a level through finishOrBack(false), and other keys go to the superclass.
        boolean res = true;
        if (mLoading) {
            // 若是正在加载当中，则返回
            fileHelper.clearCache();
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // 按到返回键
                finishOrBack(false);
            } else {
                res = super.onKeyDown(keyCode, event);
            }
        }
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 完成导入或返回上一级目录
     */
    private void finishOrBack(boolean toFinish) {
        // true sets the result and finishes, as the navigation bar does; false follows goBack's
        // level-by-level rules.
        if (toFinish) {
            returnResult();
            finish();
        } else {
            goBack();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mListView.setSelection(mListView.getSelectedItemPosition());
    }

    /**
     * Declared down here but initialized with the other fields before onCreate, which attaches it
     * to the navigation bar and right_text.
     */
    private View.OnClickListener mViewClickListener = new NavigationClickListener(this);

    @Override
    protected void onPause() {
        super.onPause();

        if (mServiceBound) {

            // The flag passed to unbindService is true when the shelf cache reports no download
            // task.
            boolean keepServiceRunning = !DatabaseManager.getShelfCache().hasDownloadTask();

            ServiceHelper.getInstance().unbindService(getApplicationContext(), DownloadManagerService.class,
                    mDownloadCallback, keepServiceRunning);
        }
    }

    /**
     * Without a caller item this does nothing; otherwise only the digest is copied, and a
     * non-empty digest also sets position and progress to fixed values.
     */
    public void updateBookItem(BookItem item) {
        if (mBookItem != null) {
            mBookItem.digest = item.digest;

            if (!TextUtils.isEmpty(mBookItem.digest)) {
                mBookItem.position = 6;
                mBookItem.progress = 2;
            }
        }
    }

    /**
     * Sets RESULT_OK with the item under "newItem" only when a caller item exists; otherwise the
     * result set earlier stays in place.
     */
    private void returnResult() {
        if (mBookItem != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("newItem", mBookItem);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Result of the bind in onResume; onPause unbinds only when it is true.
     */
    private boolean mServiceBound;

}
