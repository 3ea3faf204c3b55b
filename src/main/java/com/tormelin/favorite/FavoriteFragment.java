/*
 * Shows the reader's history records from the reader cache as a list, and opens, deletes or clears
 * them. onCreate inflates the layout, binds the list and loads the data; reloadData re-queries the
 * database on each resume and after every delete or clear, and switches between an empty-state
 * layout and the list. Row taps reach openFavorite, which picks a viewer activity from markers in
 * the record or from the file's extension. Long presses reach handleAction, whose dialogs hand the
 * user's choice back through the listener classes to deleteFavorite or clearAll.
 */
package com.tormelin.favorite;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookread.ndb.MagazineDispatchActivity;
import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.browser.sort.PinyinComparator;
import com.tormelin.browser.compressfile.CompressFile;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.browser.iconifiedText.FileInfo;
import com.tormelin.changdulib.parser.ndb.NdbBook;
import com.tormelin.changdulib.parser.ndb.NdbLocator;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.favorite.ndview.BookHistoryAdapter;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.util.AppUtil;
import com.tormelin.util.FileOpener;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.novelzone.ChapterLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FavoriteFragment extends BaseFragment {

    /**
     * Inflated once in onCreate and returned by getView; every other view is looked up inside it.
     */
    private View rootView;
    private View noneLayout;
    private ImageView noneImage;
    private TextView noneText;
    private TextView noneDetail;
    private View hasLayout;
    private ListView listView;

    /**
     * Created on the first reloadData and reused afterwards, with only its items replaced.
     */
    private BookHistoryAdapter adapter;

    /**
     * Arguments to setEmptyState that choose which of noneLayout and hasLayout is visible.
     */
    private static final int STATE_EMPTY = 1;
    private static final int STATE_HAS_DATA = 2;
    /**
     * Both listeners hold this fragment and call back into openFavorite and handleAction with the
     * FavoriteItem stored as the row view's tag.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(FavoriteFragment.this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(FavoriteFragment.this);
    /**
     * Action codes for handleAction, package-visible so the listener classes can pass them.
     */
    static final int ACTION_DELETE_ONE = 0;
    static final int ACTION_DELETE_ALL = 1;
    static final int ACTION_OPERATION = 2;
    /**
     * Caps how many history rows queryFavorites returns; 0, a negative value or a value above the
     * row count means all rows.
     */
    private int favoritesAmount = 0;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(activity, R.layout.label_nddata, null);
        // Restores the row limit from saved state, falling back to 0, which means no limit.
        if(savedInstanceState != null) {
            favoritesAmount = savedInstanceState.getInt("favorites_amount", 0);
        }
        else {
            favoritesAmount = 0;
        }
        setupListeners();
        initViews();
        reloadData();
    }

    private void setupListeners() {

    }

    private void initViews() {
        // The empty-state layout starts visible and the list layout hidden, until reloadData finds
        // rows.
        noneLayout = rootView.findViewById(R.id.layout_none);
        noneLayout.setVisibility(View.VISIBLE);

        noneImage = (ImageView) rootView.findViewById(R.id.image);
        noneImage.setImageResource(R.drawable.history_none);

        noneText = (TextView) rootView.findViewById(R.id.text);
        noneText.setText(R.string.history_none);

        noneDetail = (TextView) rootView.findViewById(R.id.detail);
        noneDetail.setVisibility(View.INVISIBLE);

        hasLayout = rootView.findViewById(R.id.layout_has);
        hasLayout.setVisibility(View.GONE);

        listView = (ListView) rootView.findViewById(R.id.listView);
        // A transparent selector, divider and cache hint, with zero divider height and fade
        // length, keep the list from drawing any highlight, separators or edge fade of its own.
        listView.setDrawSelectorOnTop(false);
        listView.setScrollingCacheEnabled(false);
        listView.setSelector(activity.getResources().getDrawable(R.color.transparent));
        listView.setDivider(activity.getResources().getDrawable(R.color.transparent));
        listView.setDividerHeight(0);
        listView.setCacheColorHint(activity.getResources().getColor(R.color.transparent));
        listView.setFadingEdgeLength(0);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    /**
     * Launches the viewer for one history record. BookshelfDb.setName first records the bookId
     * against the file path, or markNone is used when bookId is empty. An external NdbLocator with
     * a path goes to MagazineDispatchActivity. Otherwise a non-empty author without the web-book
     * prefix is routed through NdActionRouter; only after that is the file checked on disk and its
     * extension used to choose a viewer.
     */
    void openFavorite(FavoriteItem item) {
        String bookId = item.getBookId();
        if(!TextUtils.isEmpty(bookId)) {
            BookshelfDb.setName(item.getFilePath(), bookId);
        }
        else {
            BookshelfDb.markNone(item.getFilePath());
        }

        NdbLocator locator = new NdbLocator(item.getFilePath());
        if (locator.isExternal() && locator.getPath() != null) {
            Intent intent = new Intent(activity, MagazineDispatchActivity.class);
            intent.putExtra("absolutePath", locator.toString());
            activity.startActivity(intent);
        } else {
            // The author field doubles as a URL or web-book marker: any non-empty value not
            // starting with db_web_book_ hands the record to NdActionRouter and skips all the
            // local file handling below.
            String url = item.getAuthor();
            if(url != null && !url.startsWith("db_web_book_") && !url.equals("")) {
                NdActionRouter router = NdActionRouter.create(activity);
                router.addFavorite(item);
                return;
            }

            // Local formats need the file on disk; a missing file shows a toast and nothing is
            // opened.
            File file = new File(item.getFilePath());
            if(!file.exists()) {
                ToastUtils.showResShort(R.string.common_message_fileNotExist);
                return;
            }

            String filePath = item.getFilePath();
            // With no dot, lastIndexOf gives -1, which is clamped to 0, so ext becomes the whole
            // lowercased path and matches no branch below; /sdcard/a.TXT, by contrast, gives .txt.
            int idx = filePath.lastIndexOf('.');
            idx = Math.max(0, idx);
            String ext = filePath.substring(idx).toLowerCase();
            Bundle args = new Bundle();

            // The reader position extras come from fields that queryFavorites filled: location
            // from column 2, sectOffset from column 3 and actualOffset from column 15.
            if (ext.equals(".txt")) {
                Intent intent = new Intent(activity, TextViewerActivity.class);
                String path = item.getFilePath();
                String author = item.getAuthor();
                // A web-book record also passes its chapter name, chapter index and site id, and
                // its name is taken from after the prefix, e.g. db_web_book_Tales gives
                // web_book_name Tales.
                if (!TextUtils.isEmpty(author) && author.startsWith("db_web_book_")) {
                    args.putString("chapterName", item.getZipPath());
                    args.putInt("web_chapter_index", item.getSourceType());
                    author = author.replace("db_web_book_", "");
                    args.putString("web_book_name", author);
                    args.putString("web_book_id", bookId);
                    args.putString("web_book_siteid", item.getGroupId());
                }

                args.putString("absolutePath", path);
                args.putLong("location", item.getModifiedTime());
                args.putInt("sectOffset", item.getPercent());
                args.putInt("actualOffset", item.getChecked());
                intent.putExtras(args);
                ChapterLoader.reset();
                activity.startActivity(intent);
            } else if (ext.equals(".zip")) {
                // For a zip, only entries ending in an HTML or text suffix are listed for the
                // viewer; nothing opens when the archive object cannot be created or either of its
                // lists is null.
                CompressFile zip = CompressFileFactory.createCompressFile(filePath);
                if (zip != null) {
                    ArrayList<FileInfo> textFiles = new ArrayList<FileInfo>();
                    ArrayList<String> filePathList = new ArrayList<String>();
                    ArrayList<String> compressEntryIdList = new ArrayList<String>();

                    ArrayList<String> fileList = zip.getFileList();
                    ArrayList<String> entries = zip.getEntryPaths();
                    if(fileList != null && entries != null) {
                        Collections.sort(fileList, new PinyinComparator(activity));
                        for (int i = 0; i < entries.size(); i++) {
                            String entry = entries.get(i);
                            if (AppUtil.endsWithAnySuffix(entry, R.array.fileEndingHTML)
                                    || AppUtil.endsWithAnySuffix(entry, R.array.fileEndingText)) {
                                final FileInfo fileInfo = new FileInfo(entry);
                                // The type slot stores the entry's index in the unsorted entry
                                // list; it survives the pinyin sort and is passed on as the
                                // compress entry id.
                                fileInfo.setType(i);
                                textFiles.add(fileInfo);
                            }
                        }
                        Collections.sort(textFiles, new PinyinComparator(activity));

                        // filePosition becomes the sorted index of the entry whose original index
                        // equals the record's source type, or stays -1 when no listed entry
                        // matches.
                        int zipfilePosition = -1;
                        for (int i = 0; i < textFiles.size(); i++) {
                            filePathList.add(textFiles.get(i).getFileName());
                            int type = textFiles.get(i).getType();
                            compressEntryIdList.add(Integer.toString(type));
                            if (type == item.getSourceType()) {
                                zipfilePosition = i;
                            }
                        }

                        // The saved chapter path must end with a text suffix, or failing that an
                        // HTML suffix, for the viewer to open; both branches pass identical
                        // extras, and a path matching neither opens nothing.
                        String zipPath = item.getZipPath();
                        String[] textEndings = activity.getResources().getStringArray(R.array.fileEndingText);
                        if (endsWithAny(zipPath, textEndings)) {
                            Intent intent = new Intent(activity, TextViewerActivity.class);
                            args.putString("chapterName", item.getZipPath());
                            args.putString("absolutePath", item.getFilePath());
                            args.putLong("location", item.getModifiedTime());
                            args.putInt("sectOffset", item.getPercent());
                            args.putInt("actualOffset", item.getChecked());
                            args.putInt("chapterIndex", item.getSourceType());
                            args.putString("from", "RARBrowser");
                            args.putStringArrayList("filePathList", filePathList);
                            args.putStringArrayList("fileList", fileList);
                            args.putStringArrayList("compressEntryIdList", compressEntryIdList);
                            args.putInt("filePosition", zipfilePosition);
                            args.putString("compressFileAbsolutePath", filePath);
                            intent.putExtras(args);
                            activity.startActivity(intent);
                        } else {
                            String[] htmlEndings = activity.getResources().getStringArray(R.array.fileEndingHTML);
                            if (endsWithAny(zipPath, htmlEndings)) {
                                Intent intent = new Intent(activity, TextViewerActivity.class);
                                args.putString("chapterName", item.getZipPath());
                                args.putString("absolutePath", item.getFilePath());
                                args.putLong("location", item.getModifiedTime());
                                args.putInt("sectOffset", item.getPercent());
                                args.putInt("actualOffset", item.getChecked());
                                args.putInt("chapterIndex", item.getSourceType());
                                args.putString("from", "RARBrowser");
                                args.putStringArrayList("filePathList", filePathList);
                                args.putStringArrayList("fileList", fileList);
                                args.putStringArrayList("compressEntryIdList", compressEntryIdList);
                                args.putInt("filePosition", zipfilePosition);
                                args.putString("compressFileAbsolutePath", filePath);
                                intent.putExtras(args);
                                activity.startActivity(intent);
                            }
                        }
                    }
                }
            } else if (ext.equals(".rar")) {
                // RAR chapters are opened through FileOpener, and the callback updates the
                // record's read time as opening starts.
                FileOpener.openCompressedChapter(activity, item.getFilePath(), item.getZipPath(), new FileOpenCallback(this, item));
            } else if (ext.equals(".html") || ext.equals(".htm")) {
                Intent intent = new Intent(activity, TextViewerActivity.class);
                args.putString("absolutePath", item.getFilePath());
                args.putLong("location", item.getModifiedTime());
                args.putInt("sectOffset", item.getPercent());
                args.putInt("actualOffset", item.getChecked());
                intent.putExtras(args);
                activity.startActivity(intent);
            } else if (ext.equals(".chm")) {
                Intent intent = new Intent(activity, TextViewerActivity.class);
                args.putString("absolutePath", item.getFilePath());
                args.putLong("location", item.getModifiedTime());
                args.putInt("sectOffset", item.getPercent());
                args.putInt("actualOffset", item.getChecked());
                args.putInt("chapterIndex", item.getSourceType());
                intent.putExtras(args);
                activity.startActivity(intent);
            } else if (ext.equals(".ndb")) {
                // An ndb file that cannot be opened, or that fails isValid, shows a toast instead
                // of launching anything.
                NdbBook book = NdbBook.open(item.getFilePath());
                if (null == book || !book.isValid()) {
                    ToastUtils.showResShort(R.string.can_not_open_ndb);
                    return;
                }
                if (book.getBookType() == 2) {  // 多合一的电子杂志
                    Intent intent = new Intent(activity, MagazineDispatchActivity.class);
                    intent.putExtra("absolutePath", item.getFilePath());
                    activity.startActivity(intent);
                } else { // 普通图书
                    Intent intent = new Intent(activity, TextViewerActivity.class);
                    intent.putExtra("absolutePath", item.getFilePath());
                    intent.putExtra("location", item.getModifiedTime());
                    intent.putExtra("actualOffset", item.getChecked());
                    intent.putExtra("sectOffset", item.getPercent());
                    activity.startActivity(intent);
                }
            } else if (ext.endsWith(".umd")) {
                // 跳转到UMDContents
                Intent intent = new Intent(activity, UMDContents.class);
                intent.putExtra("absolutePath", item.getFilePath());
                intent.putExtra("from", "FileBrowser");
                activity.startActivity(intent);
            } else if (ext.endsWith(".cbr") || ext.endsWith(".cbz")) { // 漫画阅读器
                Intent intent = new Intent(activity, ComicActivity.class);
                // The comic viewer receives the file as a file Uri in the intent data rather than
                // as an absolutePath extra.
                intent.setData(Uri.fromFile(new File(item.getFilePath())));
                activity.startActivity(intent);
            } else if (ext.endsWith(".epub")) {
                Intent intent = new Intent(activity, TextViewerActivity.class);
                args.putString("absolutePath", item.getFilePath());
                args.putLong("location", item.getModifiedTime());
                args.putInt("sectOffset", item.getPercent());
                args.putInt("actualOffset", item.getChecked());
                args.putInt("chapterIndex", item.getSourceType());
                intent.putExtras(args);
                activity.startActivity(intent);
            } else if (ext.endsWith(".pdf")) {  // pdf图书
                // Unlike the other branches, no location or offsets are passed here; only the path
                // and the source type are.
                PdfViewActivity.openWithPlugin(activity, filePath, item.getSourceType());
            }
        }
    }

    /**
     * Case-sensitive suffix test of zipPath against each ending; it returns false for an empty
     * endings array.
     */
    private boolean endsWithAny(String zipPath, String[] endings) {
        boolean endsWith = false;
        for (String ending : endings) {
            if (zipPath.endsWith(ending)) {
                endsWith = true;
                break;
            }
        }
        return endsWith;
    }

    /**
     * Shows the dialog for one action on a record, and does nothing for a null record. Each
     * confirm dialog is shown and then given a listener that dismisses it and, on the second
     * button, calls back into deleteFavorite or clearAll; the operation list instead goes through
     * OperationClickListener.
     */
    void handleAction(int action, final FavoriteItem pos) {
        if(pos == null) return;

        switch(action) {
            case ACTION_DELETE_ONE: {
                // The cancel and confirm labels are passed in the order that matches doButton1,
                // which only dismisses, and doButton2, which acts.
                ConfirmDialog dialog = new ConfirmDialog(activity, 0, R.string.history_message_isDelTheHistory, R.string.cancel, R.string.common_btn_confirm);
                dialog.show();
                dialog.setListener(new DeleteConfirmListener(FavoriteFragment.this, dialog, pos));
                dialog.setCanceledOnTouchOutside(true);
            }break;
            case ACTION_DELETE_ALL: {
                ConfirmDialog dialog = new ConfirmDialog(activity, 0, R.string.history_message_isDelAllHistory, R.string.cancel, R.string.common_btn_confirm);
                dialog.show();
                dialog.setListener(new ClearConfirmListener(FavoriteFragment.this, dialog));
                dialog.setCanceledOnTouchOutside(true);
            }break;
            case ACTION_OPERATION: {
                // The operation list comes from the history_operation_2 array, and
                // OperationClickListener maps the chosen index back to an action.
                ChoiceDialog.ChoiceDialogBuilder builder = new ChoiceDialog.ChoiceDialogBuilder(activity, R.style.new_dialog, true);

                builder.setItems(R.array.history_operation_2, new OperationClickListener(FavoriteFragment.this, pos));
                builder.setCancelable(true);
                builder.create().show();
            }break;
        }
    }

    /**
     * Web-book records (author with the db_web_book_ prefix) are removed from the history table,
     * while other records are only marked deleted; the shelf cache's toKey is then called with the
     * same path. Errors are logged, and reloadData in finally refreshes the list whether or not
     * the database calls succeeded.
     */
    void deleteFavorite(final FavoriteItem pos) {
        try {
            HistoryDB cache = DatabaseManager.getReaderCache();
            String url = pos.getAuthor();
            if(!TextUtils.isEmpty(url) && url.startsWith("db_web_book_")) {
                cache.removeHistoryByFile(pos.getFilePath());
            }
            else {
                cache.markHistoryDeletedByFile(pos.getFilePath());
            }

            DatabaseManager.getShelfCache().toKey(pos.getFilePath());
        }
        catch (Exception e) {
            Logger.error(e);
        }
        finally {
            reloadData();
        }
    }

    /**
     * Marks every history row deleted, then reloads in finally, so the list shows whatever the
     * database holds even after a logged failure.
     */
    final void clearAll() {
        try {
            DatabaseManager.getReaderCache().markAllHistoryDeleted();
        }
        catch (Exception e) {
            Logger.error(e);
        }
        finally {
            reloadData();
        }
    }

    @Override
    public void onResume() {
        // Re-queries on each resume, so the list matches the database every time the fragment
        // returns to the foreground.
        super.onResume();
        reloadData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu item id 999 is the value onOptionsItemSelected matches to show the clear-all
        // confirmation.
        menu.add(Menu.NONE, 999, Menu.NONE, R.string.clear_list).setIcon(R.drawable.history_clear_selector);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean result = false;

        switch(item.getItemId()) {
            case 999: {
                ConfirmDialog dialog = new ConfirmDialog(activity, 0, R.string.history_message_isDelAllHistory, R.string.cancel, R.string.common_btn_confirm);
                dialog.show();
                dialog.setListener(new ClearMenuConfirmListener(FavoriteFragment.this, dialog));
                dialog.setCanceledOnTouchOutside(true);
                result = true;
            }break;
        }

        // The parent handler runs only when 999 was not handled, because || short-circuits on
        // true.
        return result || super.onOptionsItemSelected(item);
    }

    @Override
    public void reloadData() {
        super.reloadData();

        ArrayList<FavoriteItem> favorites = queryFavorites(favoritesAmount);

        if(adapter == null) {
            adapter = new BookHistoryAdapter(activity);
            adapter.setItems(favorites);
            if(listView != null) {
                listView.setAdapter(adapter);
            }
        }
        else {
            adapter.setItems(favorites);
            adapter.notifyDataSetChanged();
        }

        setEmptyState(adapter != null && adapter.getCount() > 0 ? STATE_HAS_DATA : STATE_EMPTY);
    }

    /**
     * Walks the cursor from its last row backwards, so the list is in reverse cursor order. It
     * takes n rows, where n is amount unless amount is 0 or less or exceeds the count; e.g. with
     * 10 rows, amount 3 gives the last 3 and amount 0 gives all 10. Returns null when the cursor
     * is null or the query throws, and a partly filled list if reading a row throws.
     */
    private ArrayList<FavoriteItem> queryFavorites(int amount) {
        Cursor cursor = null;
        ArrayList<FavoriteItem> result = null;
        try {
            cursor = DatabaseManager.getReaderCache().queryHistoryForShelf(false);
            if(cursor != null) {
                final int n = amount <= 0 || amount > cursor.getCount() ? cursor.getCount() : amount;
                result = new ArrayList<FavoriteItem>(n);
                cursor.moveToLast();
                for(int i = 0; i < n; i++) {
                    FavoriteItem item = new FavoriteItem();
                    // The stored path is resolved to an existing one when StoragePaths can do so;
                    // otherwise the raw value is kept, and an empty value falls back to the
                    // bookName column.
                    String name = StoragePaths.resolveExistingPath(cursor.getString(0));
                    if(name == null) {
                        name = cursor.getString(0);
                    }
                    if(TextUtils.isEmpty(name)){
                        name = cursor.getString(cursor.getColumnIndex("bookName"));
                    }
                    item.setFilePath(name);
                    // Columns are read by fixed index, except extra_flag, coverUrl and bookName,
                    // so these indexes must match the column order that queryHistoryForShelf
                    // returns.
                    item.setPages(cursor.getInt(7));
                    item.setTimestamp(cursor.getLong(5));
                    item.setModifiedTime(cursor.getLong(2));
                    item.setTimeText(cursor.getString(1));
                    item.setPercent(cursor.getInt(3));
                    item.setChecked(cursor.getInt(15));
                    item.setZipPath(cursor.getString(8));
                    item.setSourceType(cursor.getInt(9));
                    item.setPublisher(cursor.getString(13));
                    item.setAuthor(cursor.getString(14));
                    item.setVersion(cursor.getInt(4));
                    item.setGroupId(cursor.getString(10));
                    item.setBookId(cursor.getString(11));
                    item.setOffset(cursor.getInt(cursor.getColumnIndex("extra_flag")));
                    item.setRemark(cursor.getString(cursor.getColumnIndex("coverUrl")));

                    result.add(item);
                    cursor.moveToPrevious();
                }
            }
        }
        catch (Exception e ) {
            Logger.error(e);
        }
        finally {
            // The cursor is closed whether or not reading succeeded.
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Any state other than the two constants leaves visibility unchanged; the null checks skip
     * views that have not been looked up.
     */
    private void setEmptyState(int state) {
        switch (state) {
            case STATE_EMPTY: {
                if(noneLayout != null) {
                    noneLayout.setVisibility(View.VISIBLE);
                }
                if(hasLayout != null) {
                    hasLayout.setVisibility(View.GONE);
                }
            }break;
            case STATE_HAS_DATA: {
                if(noneLayout != null) {
                    noneLayout.setVisibility(View.GONE);
                }
                if(hasLayout != null) {
                    hasLayout.setVisibility(View.VISIBLE);
                }
            }break;
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
