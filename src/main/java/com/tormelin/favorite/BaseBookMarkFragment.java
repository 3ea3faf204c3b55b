/*
 * Serves bookmark and reading-history screens: it shows delete, clear-all and more-actions dialogs
 * for a BookMarkItem, reopens a bookmarked book in the matching reader, and loads bookmark lists
 * from BookmarkStore. A selected item goes through openBookmark, which decides whether to hand the
 * position back to the calling reader or to close readers and call openFile. openFile then routes
 * by group key and file extension to an activity. The four load methods each walk cursors from the
 * last row to the first, build items from fixed column positions, and finish with sortItems. The
 * three onBookmark hooks are empty here; DeleteConfirmListener2 calls onBookmarkDeleted once
 * deletion is confirmed.
 */
package com.tormelin.favorite;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.BaseActivity;
import com.tormelin.BaseActivity.ActivityType;
import com.tormelin.R;
import com.tormelin.bookread.ndb.MagazineDispatchActivity;
import com.tormelin.bookread.ndb.NdbType1Activity;
import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.browser.sort.PinyinComparator;
import com.tormelin.browser.compressfile.CompressFile;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.browser.iconifiedText.FileInfo;
import com.tormelin.changdulib.parser.book.BookInfoLoader;
import com.tormelin.changdulib.parser.ndb.NdbBook;
import com.tormelin.changdulib.parser.ndb.NdbLocator;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.storage.BookmarkStore;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.util.FileOpener;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.novelzone.ChapterLoader;
import com.tormelin.zone.novelzone.ROChapterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 书签.历史etc
 *
 */
public class BaseBookMarkFragment extends BaseFragment
{
    /**
     * Operation codes accepted as opType by showOperationDialog; any other value falls into its
     * default branch and shows nothing.
     */
    protected static final int OP_DELETE = 0;

    protected static final int OP_DELETE_ALL = 1;

    protected static final int OP_MORE = 2;

    public static final String SHOW_NAME = "showName";

    /**
     * Shows the dialog for one operation on one item; a null item returns at once, so no dialog
     * appears for any opType.
     */
    protected final void showOperationDialog(int opType, final BookMarkItem item)
    {
        if (item == null)
            return;

        switch (opType)
        {
        case OP_DELETE:// 删除
        {
            // Confirm is button 2 of this dialog: DeleteConfirmListener2 dismisses it and then
            // calls onBookmarkDeleted with this item, while button 1 only dismisses.
            ConfirmDialog dialog = new ConfirmDialog(hostActivity, 0,
                    R.string.bookMark_message_isDelTheBookMark, R.string.cancel,
                    R.string.common_btn_confirm);
            // 调出确定对话框
            dialog.show();
            dialog.setListener(new DeleteConfirmListener2(this, dialog, item));
            dialog.setCanceledOnTouchOutside(true);
            break;
        }
        case OP_DELETE_ALL:// 清空
        {
            ConfirmDialog dialog = new ConfirmDialog(hostActivity, 0, R.string.bookMark_message_isDelAllBookMark,
                    R.string.cancel, R.string.common_btn_confirm);
            // 调出确定对话框
            dialog.show();
            // The whole-list clear uses its own listener, which is handed the same single item as
            // the per-item delete.
            dialog.setListener(new ConfirmDeleteListener2(this, dialog, item));
            dialog.setCanceledOnTouchOutside(true);
            break;
        }

        // Each entry of the history_operation_2 array is handled by BookMarkMenuClickListener with the
        // same item, so the array order and that listener must change together.
        case OP_MORE:// 查看更多
        {
            ChoiceDialog.Builder builder = new ChoiceDialog.Builder(hostActivity, R.style.new_dialog, true);
            builder.setItems(R.array.history_operation_2, new BookMarkMenuClickListener(this, item));
            ChoiceDialog dialog2 = builder.create();
            dialog2.show();
            break;
        }

        default:
            break;
        }
    }

    /**
     * Opens a bookmark in one of two ways chosen by the host activity's type: a text_chapter host
     * gets the position back as an activity result and closes, and any other host launches a
     * reader through openFile. A null item does nothing.
     */
    protected final void openBookmark(final BookMarkItem item) {
    	  if (null == item) {
              return;
          }

          // hostActivity must be a BaseActivity; any other host makes this cast throw
          // ClassCastException.
          BaseActivity activity = (BaseActivity)hostActivity;
          ActivityType type = activity.getActivityType();
          if (type.equals(ActivityType.text_chapter)) {
              final String ndbLoc = item.getBookId();
              // An empty book id, whether null or "", marks the path as having no name in
              // BookshelfDb instead of storing an empty name.
              if (!TextUtils.isEmpty(ndbLoc)) {
                  BookshelfDb.setName(item.getAbsolutePath(), ndbLoc);
              } else {
                  BookshelfDb.markNone(item.getAbsolutePath());
              }

              Intent intent = new Intent(hostActivity, TextViewerActivity.class);
              Bundle bundle = new Bundle();
              bundle.putString("absolutePath", item.getAbsolutePath());
              bundle.putString("chapterName", item.getChapterName());
              bundle.putLong("location", item.getLocation());
              bundle.putInt("sectOffset", item.getSectOffset());
              bundle.putInt("actualOffset", item.getActualOffset());
              bundle.putString("from", "FileBrowser");
              intent.putExtras(bundle);
              // The reader that started this screen receives path, chapter, location and offsets
              // under result code 45, and finish() hands them back instead of starting a second
              // reader.
              hostActivity.setResult(45, intent);
              hostActivity.finish();
          } else {
              // Before opening, any reader activity found by ReaderActivityFilter on the activity
              // stack is finished, so only one reader stays open; detail and RO-chapter hosts skip
              // this step.
              if (!(hostActivity instanceof BookMarkDetailActivity) && !(hostActivity instanceof ROChapterActivity)) {
                  ReaderActivityFilter filter = new ReaderActivityFilter(this);
                  activity = ActivityStack.getInstance().findActivity(filter);
                  if (activity != null) {
                      activity.finish();
                  }
              }
              openFile(item);

              // After opening, the host is closed unless it is a detail screen or one of the
              // ndbtype1, ro_chapter or ndbtype1_online types, which stay on the stack behind the
              // new reader.
              if (null != hostActivity && !(hostActivity instanceof BookMarkDetailActivity)) {
                  ActivityType type2 = ((BaseActivity)hostActivity).getActivityType();
                  if (type2 != ActivityType.ndbtype1
                          && type2 != ActivityType.ro_chapter
                          && type2 != ActivityType.ndbtype1_online) {
                      hostActivity.finish();
                  }
              }
          }
      }

    /**
     * Routing happens in steps. Non-web group keys are checked first for a magazine NDB entry and
     * then for the action router. Next comes a file-existence check. Last, the branch is chosen by
     * the lower-cased extension. A path that matches no extension does nothing and shows no
     * message.
     */
    private void openFile(final BookMarkItem item) {
        if(item == null)
            return;
        
        String name = item.getBookId();
        if (!TextUtils.isEmpty(name)) {
            BookshelfDb.setName(item.getAbsolutePath(), name);
        } else {
            BookshelfDb.markNone(item.getAbsolutePath());
        }

        String groupKey = item.getGroupKey();

        // Web-book bookmarks have a group key starting with "db_web_book_" and skip both checks
        // below, going straight to the file-based branches.
        if (TextUtils.isEmpty(groupKey) || !groupKey.startsWith("db_web_book_")) {
            NdbLocator ndbLocator = new NdbLocator(item.getAbsolutePath());
            // A magazine entry inside an NDB opens MagazineDispatchActivity, which is given the
            // locator string rather than the raw path.
            if (ndbLocator.isMagazine() && ndbLocator.getEntry() != null) {
                Intent intent = new Intent(hostActivity, MagazineDispatchActivity.class);
                intent.putExtra("absolutePath", ndbLocator.toString());
                hostActivity.startActivity(intent);
                return;
            }

            // Any other non-empty group key is handed to NdActionRouter and returns before the
            // file-existence check, so such bookmarks open even when the local path is missing.
            if (!TextUtils.isEmpty(groupKey)) {
                NdActionRouter router = NdActionRouter.create(hostActivity);
                router.addBookmark(item);
                return;
            }

        }

        String bookPath = item.getAbsolutePath();

        // A missing file only shows a short toast; nothing is launched and the host is left as it
        // is.
        if (!new File(bookPath).exists()) {
            ToastUtils.showResShort(R.string.common_message_fileNotExist);
            return;
        }

        Intent intent;
        Bundle bundle = new Bundle();
        String extName = item.getAbsolutePath();
        // The extension runs from the last '.' to the end, so "/sd/Book.TXT" gives ".txt". With no
        // dot, lastIndexOf returns -1 and Math.max makes it the whole path, which matches no
        // branch below. A dot in a folder name, as in "/sd/a.b/readme", gives ".b/readme" and also
        // matches nothing.
        extName = extName.substring(Math.max(0, extName.lastIndexOf('.'))).toLowerCase();
        if (extName.equals(".txt")) {
            intent = new Intent(hostActivity, TextViewerActivity.class);
            String bookname = item.getAbsolutePath();

            if (!TextUtils.isEmpty(groupKey) && groupKey.startsWith("db_web_book_")) {
                bundle.putString("chapterName", item.getChapterName());
                bundle.putInt("web_chapter_index", item.getChapterIndex());

                bundle.putString("web_book_id", name);
                // The group key must look like "db_web_book_<name>_<site>": "db_web_book_Foo_12"
                // becomes ["Foo", "12"]. A book name that contains '_' gives more than two parts,
                // so neither the name nor the site id is put in the bundle.
                String[] temp = groupKey.replace("db_web_book_", "").split("_");
                if (temp != null && temp.length == 2) {
                    bundle.putString("web_book_name", temp[0]);
                    bundle.putString("web_book_siteid", temp[1]);
                }
            }

            bundle.putString("absolutePath", bookname);
            bundle.putLong("location", item.getLocation());
            bundle.putInt("sectOffset", item.getSectOffset());
            bundle.putInt("actualOffset", item.getActualOffset());

            intent.putExtras(bundle);
            // Only this .txt path calls ChapterLoader.reset() before the reader starts.
            ChapterLoader.reset();
            hostActivity.startActivity(intent);
        } else if (extName.equals(".zip")) {
            // Stays -1 when no text entry has an original index equal to the bookmark's chapter
            // index.
            int currentPosition = -1;
            CompressFile compressFile = CompressFileFactory.createCompressFile(bookPath);
            ArrayList<FileInfo> fullPathlist = new ArrayList<FileInfo>();
            ArrayList<String> filePathList = new ArrayList<String>();
            ArrayList<String> compressEntryIdList = new ArrayList<String>();
            ArrayList<String> fileList = compressFile.getFileList();
            ArrayList<String> compressEntryList = compressFile.getEntryList();

            // If either list from the archive is null, nothing is launched and no message is
            // shown.
            if (fileList != null && compressEntryList != null) {
                Collections.sort(fileList, new PinyinComparator(hostActivity));
                for (int i = 0; i < compressEntryList.size(); i++) {
                    String fileName = compressEntryList.get(i);
                    // Only HTML and text entries are kept. Each one's index in the full entry list
                    // is stored in the FileInfo type field, so that index survives the name sort
                    // below.
                    if (AppUtil.endsWithAnySuffix(fileName, R.array.fileEndingHTML)
                            || AppUtil.endsWithAnySuffix(fileName, R.array.fileEndingText)) {
                        FileInfo fileInfo = new FileInfo(fileName);
                        fileInfo.setType(i);
                        fullPathlist.add(fileInfo);

                    }
                }
                Collections.sort(fullPathlist, new PinyinComparator(hostActivity));
                // Builds two lists in step: sorted names, and the original entry indexes as
                // strings. It also records the sorted position whose original index equals
                // chapterIndex. For example, with entries [a.jpg, c.txt, b.txt] and chapterIndex
                // 2, b.txt carries id 2, and its position after sorting becomes filePosition.
                for (int i = 0; i < fullPathlist.size(); i++) {
                    filePathList.add(fullPathlist.get(i).getName());

                    int id = fullPathlist.get(i).getType();
                    compressEntryIdList.add(Integer.toString(id));
                    if (id == item.getChapterIndex()) {
                        currentPosition = i;
                    }
                }

                intent = new Intent(hostActivity, TextViewerActivity.class);
                bundle.putString("chapterName", item.getChapterName());
                bundle.putString("absolutePath", item.getAbsolutePath());
                bundle.putLong("location", item.getLocation());
                bundle.putInt("sectOffset", item.getSectOffset());
                bundle.putInt("actualOffset", item.getActualOffset());
                bundle.putInt("chapterIndex", item.getChapterIndex());
                bundle.putString("from", "RARBrowser");
                bundle.putStringArrayList("filePathList", filePathList);
                // fileList is the archive's own file list, sorted but not filtered, unlike
                // filePathList.
                bundle.putStringArrayList("fileList", fileList);
                bundle.putStringArrayList("compressEntryIdList", compressEntryIdList);
                bundle.putInt("filePosition", currentPosition);
                bundle.putString("compressFileAbsolutePath", bookPath);
                intent.putExtras(bundle);
                hostActivity.startActivity(intent);
            }
        } else if (extName.equals(".rar")) {// --rar_start
            // RAR archives are opened by FileOpener, and no result is acted on here.
            FileOpener.openFavoriteChapter(hostActivity, item, new EmptyTaskCallback(this));
        }// --rar_end
        else if (extName.equals(".html")) {
            intent = new Intent(hostActivity, TextViewerActivity.class);
            bundle.putString("absolutePath", item.getAbsolutePath());
            bundle.putLong("location", item.getLocation());
            bundle.putInt("sectOffset", item.getSectOffset());
            bundle.putInt("actualOffset", item.getActualOffset());
            bundle.putInt("chapterIndex", item.getChapterIndex());

            intent.putExtras(bundle);
            hostActivity.startActivity(intent);
        } else if (extName.equals(".htm")) {
            intent = new Intent(hostActivity, TextViewerActivity.class);
            bundle.putString("absolutePath", item.getAbsolutePath());
            bundle.putLong("location", item.getLocation());
            bundle.putInt("sectOffset", item.getSectOffset());
            bundle.putInt("actualOffset", item.getActualOffset());
            bundle.putInt("chapterIndex", item.getChapterIndex());

            intent.putExtras(bundle);
            hostActivity.startActivity(intent);
        } else if (extName.equals(".chm")) {
            intent = new Intent(hostActivity, TextViewerActivity.class);

            bundle.putString("absolutePath", item.getAbsolutePath());
            bundle.putLong("location", item.getLocation());
            bundle.putInt("sectOffset", item.getSectOffset());
            bundle.putInt("actualOffset", item.getActualOffset());
            bundle.putInt("chapterIndex", item.getChapterIndex());

            intent.putExtras(bundle);
            hostActivity.startActivity(intent);
        } else if (extName.endsWith(".umd")) {
            BookInfoLoader bookInfoLoader = new BookInfoLoader(item.getAbsolutePath());
            // Only load code 1 opens the reader; any other code returns silently, with no toast.
            int errorCode = bookInfoLoader.load();
            switch (errorCode) {
                case 1:// 加载成功
                    intent = new Intent(hostActivity, TextViewerActivity.class);

                    bundle.putString("chapterName", item.getChapterName());
                    bundle.putString("absolutePath", item.getAbsolutePath());
                    bundle.putLong("location", item.getLocation());
                    bundle.putInt("sectOffset", item.getSectOffset());
                    bundle.putInt("actualOffset", item.getActualOffset());

                    intent.putExtras(bundle);
                    hostActivity.startActivity(intent);

                    break;
                default:
                    break;
            }
        } else if (extName.equals(".ndb")) {
            NdbBook book = NdbBook.open(item.getAbsolutePath());
            if (book != null && book.isValid()) {
                // Type-1 NDB books open in the text reader; every other valid type goes to
                // MagazineDispatchActivity, which is given no actualOffset.
                if (book.getType() == 1) {
                    intent = new Intent(hostActivity, TextViewerActivity.class);
                    intent.putExtra("absolutePath", item.getAbsolutePath());
                    intent.putExtra("location", item.getLocation());
                    intent.putExtra("sectOffset", item.getSectOffset());
                    intent.putExtra("actualOffset", item.getActualOffset());
                    intent.putExtra("from", "chapterlist");
                    if (hostActivity instanceof NdbType1Activity) {
                        // From an NdbType1Activity host the reader is started for a result with
                        // request code 1100, so that host can react when the reader closes.
                        hostActivity.startActivityForResult(intent, 1100);
                    } else {
                        hostActivity.startActivity(intent);
                    }
                } else {
                    intent = new Intent(hostActivity, MagazineDispatchActivity.class);
                    intent.putExtra("absolutePath", item.getAbsolutePath());
                    intent.putExtra("location", item.getLocation());
                    intent.putExtra("sectOffset", item.getSectOffset());
                    hostActivity.startActivity(intent);
                }
            } else {
                // A null or invalid NdbBook only produces a toast.
                ToastUtils.showResShort(R.string.can_not_open_ndb);
            }
        } else if (extName.endsWith(".epub")) {
            intent = new Intent(hostActivity, TextViewerActivity.class);
            bundle.putString("absolutePath", item.getAbsolutePath());
            bundle.putLong("location", item.getLocation());
            bundle.putInt("sectOffset", item.getSectOffset());
            bundle.putInt("actualOffset", item.getActualOffset());
            bundle.putInt("chapterIndex", item.getChapterIndex());
            intent.putExtras(bundle);
            hostActivity.startActivity(intent);
        } else if (extName.endsWith(".pdf")) {
            // The PDF plugin gets the path and the bookmark's chapter index; location and offsets
            // are not passed.
            PdfViewActivity.openWithPlugin(hostActivity, item.getAbsolutePath(), item.getChapterIndex());
        }
    }

    /**
     * Merges local-book and web-book summary rows into one list. The result is null when both
     * queries return no rows, or when an exception happens before the first row is added. Only web
     * rows set the book id (column 7), and neither kind sets location or offsets.
     */
    protected final ArrayList<BookMarkItem> loadAllItems() {
        ArrayList<BookMarkItem> result = null;
        Cursor cursor = null;
        try {
            BookmarkStore ndb = DatabaseManager.getCoverCache();
            cursor = ndb.queryLocalBooks();

            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                // Rows are read from the last to the first, though sortItems reorders the list
                // afterwards anyway.
                cursor.moveToLast();
                if (result == null) {
                    result = new ArrayList<BookMarkItem>();
                }
                for (int i = 0; i < count; i++) {
                    BookMarkItem item = new BookMarkItem();
                    item.setAbsolutePath(cursor.getString(0));
                    // queryLocalBooks and queryWebBooks: 0 path, 1 count, 2 last mark time,
                    // 3 chapter name, 4 url, 5 last mark date, 6 chapter index, 7 book id
                    item.setMarkCount(cursor.getInt(1));
                    item.setMarkTime(cursor.getLong(2));
                    item.setChapterName(cursor.getString(3));
                    item.setBookName(cursor.getString(4));
                    // Column 4 fills both book name and group key, so openFile's group-key routing
                    // depends on that stored value.
                    item.setGroupKey(cursor.getString(4));
                    item.setMarkDate(cursor.getString(5));
                    item.setChapterIndex(cursor.getInt(6));
                    result.add(item);
                    cursor.moveToPrevious();
                }
            }

            // The first cursor is closed before the variable is reused; finally only sees the last
            // cursor assigned.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }

            cursor = ndb.queryWebBooks();
            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                cursor.moveToLast();
                if (result == null) {
                    result = new ArrayList<BookMarkItem>();
                }
                for (int i = 0; i < count; i++) {
                    BookMarkItem item = new BookMarkItem();
                    item.setAbsolutePath(cursor.getString(0));
                    item.setMarkCount(cursor.getInt(1));
                    item.setMarkTime(cursor.getLong(2));
                    item.setChapterName(cursor.getString(3));
                    item.setBookName(cursor.getString(4));
                    item.setGroupKey(cursor.getString(4));
                    item.setMarkDate(cursor.getString(5));
                    item.setChapterIndex(cursor.getInt(6));
                    item.setBookId(cursor.getString(7));
                    result.add(item);
                    cursor.moveToPrevious();
                }
            }

        } catch (Exception e) {
            // A failure partway through is only logged, and the items read so far are still sorted
            // and returned.
            Logger.error(e);
        } finally
        {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        sortItems(result);
        return result;
    }

    /**
     * Loads full bookmark rows for one local path and one web book id and combines both into one
     * list. Each stored path is replaced by StoragePaths.resolveExistingPath when that returns
     * non-null, and otherwise kept as stored.
     */
    protected final ArrayList<BookMarkItem> loadItemsByKeys(String path, String bookid)
    {
        ArrayList<BookMarkItem> result = null;
        Cursor cursor = null;
        try {
            BookmarkStore dbManager = DatabaseManager.getCoverCache();
            cursor = dbManager.queryLocalBook(path);

            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                cursor.moveToLast();
                if (result == null) {
                    result = new ArrayList<BookMarkItem>();
                }
                for (int i = 0; i < count; i++) {
                    BookMarkItem item = new BookMarkItem();
                    // legal path
                    String fullPath = StoragePaths.resolveExistingPath(cursor.getString(0));
                    item.setAbsolutePath(fullPath != null ? fullPath : cursor.getString(0));
                    // Columns of the bookmark table (BookmarkStore): 0 path, 2 location
                    // (MarkExcursion), 3 section offset, 4 mark time, 6 percent, 7 chapter name, 8
                    // chapter index, 10 book id, 11 mark date, 12 url (book name and group key), 13
                    // offset, 14 book type. All four loaders rely on it.
                    item.setBookId(cursor.getString(10));
                    item.setChapterIndex(cursor.getInt(8));
                    item.setLocation(cursor.getLong(2));
                    item.setMarkTime(cursor.getLong(4));
                    item.setChapterName(cursor.getString(7));
                    item.setSectOffset(cursor.getInt(3));
                    item.setPercent(cursor.getInt(6));
                    item.setMarkDate(cursor.getString(11));
                    item.setActualOffset(cursor.getInt(13));
                    item.setBookName(cursor.getString(12));
                    item.setGroupKey(cursor.getString(12));
                    item.setBookType(cursor.getInt(14));
                    // Here the cursor moves before the add, unlike the other loops; the item is
                    // already built, so the order is unaffected.
                    cursor.moveToPrevious();
                    result.add(item);
                }
            }
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }

            // Runs even when the local query returned nothing; result is then created here, or
            // stays null when this query is empty too.
            cursor = dbManager.queryWebBook(bookid);
            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                cursor.moveToLast();
                if (result == null) {
                    result = new ArrayList<BookMarkItem>();
                }
                for (int i = 0; i < count; i++) {
                    BookMarkItem item = new BookMarkItem();
                    // legal path
                    String fullPath = StoragePaths.resolveExistingPath(cursor.getString(0));
                    item.setAbsolutePath(fullPath != null ? fullPath : cursor.getString(0));
                    item.setBookId(cursor.getString(10));
                    item.setChapterIndex(cursor.getInt(8));
                    item.setLocation(cursor.getLong(2));
                    item.setMarkTime(cursor.getLong(4));
                    item.setChapterName(cursor.getString(7));
                    item.setSectOffset(cursor.getInt(3));
                    item.setPercent(cursor.getInt(6));
                    item.setMarkDate(cursor.getString(11));
                    item.setActualOffset(cursor.getInt(13));
                    item.setBookName(cursor.getString(12));
                    item.setGroupKey(cursor.getString(12));
                    item.setBookType(cursor.getInt(14));
                    result.add(item);
                    cursor.moveToPrevious();
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally
        {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        sortItems(result);
        return result;
    }

    /**
     * Loads full bookmark rows from a single queryBook call that matches on key, bookId and path,
     * using the same column layout and path resolution as loadItemsByKeys.
     */
    protected final ArrayList<BookMarkItem> loadItemsByFilter(String key, String bookId,
                                                        String path, int type, String subtitle)
    {
        ArrayList<BookMarkItem> result = null;
        Cursor cursor = null;
        try {
            BookmarkStore ndb = DatabaseManager.getCoverCache();
            cursor = ndb.queryBook(key, bookId, path);
            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                cursor.moveToLast();
                if (result == null) {
                    result = new ArrayList<BookMarkItem>();
                }
                for (int i = 0; i < count; i++) {
                    BookMarkItem item = new BookMarkItem();
                    // legal path
                    String fullPath = StoragePaths.resolveExistingPath(cursor.getString(0));
                    item.setAbsolutePath(fullPath != null ? fullPath : cursor.getString(0));
                    item.setBookId(cursor.getString(10));
                    item.setChapterIndex(cursor.getInt(8));
                    item.setLocation(cursor.getLong(2));
                    item.setMarkTime(cursor.getLong(4));
                    item.setChapterName(cursor.getString(7));
                    item.setSectOffset(cursor.getInt(3));
                    item.setPercent(cursor.getInt(6));
                    item.setMarkDate(cursor.getString(11));
                    item.setActualOffset(cursor.getInt(13));
                    item.setBookName(cursor.getString(12));
                    item.setGroupKey(cursor.getString(12));
                    item.setBookType(cursor.getInt(14));
                    result.add(item);
                    cursor.moveToPrevious();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally
        {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        sortItems(result);
        return result;
    }

    /**
     * Loads full bookmark rows from queryWebBookRecords for the given book id, using the same
     * column mapping as loadItemsByKeys.
     */
    protected final ArrayList<BookMarkItem> loadItemsByPath(String bookid)
    {
        ArrayList<BookMarkItem> result = null;
        Cursor cursor = null;
        try {
            BookmarkStore ndb = DatabaseManager.getCoverCache();
            // 查询网络小说
            cursor = ndb.queryWebBookRecords(bookid);

            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                cursor.moveToLast();

                if (result == null) {
                    result = new ArrayList<BookMarkItem>();
                }

                for (int i = 0; i < count; i++) {
                    BookMarkItem item = new BookMarkItem();
                    // legal path
                    String fullPath = StoragePaths.resolveExistingPath(cursor.getString(0));
                    item.setAbsolutePath(fullPath != null ? fullPath : cursor.getString(0));
                    item.setBookId(cursor.getString(10));
                    item.setChapterIndex(cursor.getInt(8));
                    item.setLocation(cursor.getLong(2));
                    item.setMarkTime(cursor.getLong(4));
                    item.setChapterName(cursor.getString(7));
                    item.setSectOffset(cursor.getInt(3));
                    item.setPercent(cursor.getInt(6));
                    item.setMarkDate(cursor.getString(11));
                    item.setActualOffset(cursor.getInt(13));
                    item.setBookName(cursor.getString(12));
                    item.setGroupKey(cursor.getString(12));
                    item.setBookType(cursor.getInt(14));
                    result.add(item);
                    cursor.moveToPrevious();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally
        {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        sortItems(result);
        return result;
    }

    /**
     * Sorts in place with DateStringComparator; a null or empty list is left untouched.
     */
    protected final void sortItems(ArrayList<BookMarkItem> items)
    {
        if(items == null || items.isEmpty())
            return;
        
        DateStringComparator comparator = new DateStringComparator(this);
        if (items != null) {
            Collections.sort(items, comparator);
        }
    }

    /**
     * Empty here; no code in this class calls it.
     */
    public void onBookmarkSelected(BookMarkItem item)
    {
    }

    /**
     * Empty here; DeleteConfirmListener2 calls it after the user confirms deletion.
     */
    public void onBookmarkDeleted(BookMarkItem item)
    {
    }

    public void onBookmarkChanged(BookMarkItem item)
    {
    }
}
