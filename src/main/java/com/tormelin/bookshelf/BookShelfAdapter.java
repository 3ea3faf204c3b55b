/*
 * Binds bookshelf entries to list rows, combining each entry's fields with download state from
 * BookShelfActivity and the last reading record from the reader history database. setItems fills
 * in missing size, child-count and author details before passing the list to the base adapter, and
 * getView renders each row, reusing recycled rows through ItemViewHolder. History records are
 * cached in favoriteCache, keyed by path or by the id from BookshelfDb.getBookName.
 * clearFavoriteCache must be called before changed records are queried again. setEditMode swaps
 * the more-file icon for a selection box tied to the activity's delete list.
 */
package com.tormelin.bookshelf;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.webcache.BookFileInfo;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.download.DownloadData;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ResTypes;
import com.tormelin.zone.adapter.ListAdapter2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookShelfAdapter extends ListAdapter2<BookshelfDb.BookItem> {

    /**
     * 收藏的记录，key为filepath或bookId
     */
    private Map<String, FavoriteItem> favoriteCache;
    /**
     * Reader history database that getView queries for each row's reading record.
     */
    HistoryDB storage = DatabaseManager.getReaderCache();
    private BookShelfActivity activity;
    /**
     * When true, rows show a selection box checked according to the activity's delete list.
     */
    private boolean editMode;

    public BookShelfAdapter(BookShelfActivity activity) {
        super(activity);
        this.favoriteCache = new HashMap<>();
        this.activity = activity;
    }

    public void clearFavoriteCache() {
        favoriteCache.clear();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        BookshelfDb.BookItem item = getItem(position);
        if (item != null) {
            ItemViewHolder holder = null;
            // Only a new row is inflated. A recycled row brings its ItemViewHolder as its tag, so
            // each field must be set on every bind or it keeps the previous entry's value.
            if (convertView == null) {
                holder = new ItemViewHolder();
                itemView = View.inflate(context, R.layout.list_mode_item, null);
                holder.findViews(itemView);
                itemView.setTag(holder);
            } else {
                holder = (ItemViewHolder) itemView.getTag();
            }

            holder.infoLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(item.hash)) {
                holder.supportDesc.setText(item.hash);
                holder.supportDesc.setVisibility(View.VISIBLE);
            } else {
                holder.supportDesc.setVisibility(View.GONE);
            }


            String bookName = item.fileName;
            String bookPath = item.path;
            BookShelfOps.setTitleText(item, holder.bookName, 100000);

            try {
                // A non-numeric category makes parseLong throw, and the exception is ignored,
                // leaving the visibility as it was. A numeric category below zero, such as "-1",
                // hides the read position.
                if (TextUtils.isEmpty(item.category) || Long.parseLong(item.category) >= 0) {
                    holder.readPosition.setVisibility(View.VISIBLE);
                } else {
                    holder.readPosition.setVisibility(View.GONE);
                }
            } catch (Throwable ignored) {
            }


            final BookShelfImageView cover = holder.cover;
            cover.setDownloadProgress(-1);
            DownloadData data = activity.getDownLoadData(item);
            // -1 and an empty label mean no download; they are kept when getDownLoadData returns
            // null.
            int desiredLabel = -1;
            String label = "";
            if (data != null) {
                desiredLabel = data.getProgress();
                label = data.getLabel();
            }
            cover.setDownloadProgress(desiredLabel);
            cover.setCurrentBookShelfItem(item);


            // History, author and time fields are filled only for files, directories, or entries
            // downloading under their file name.
            if (!activity.isDownloading(item.fileName) && !item.isFile() && !item.isDirectory()) {
                // nothing
            } else {
                holder.moreFile.setVisibility(View.INVISIBLE);

                FavoriteItem path2 = null;
                // An entry whose path yields a book id is looked up by that id, and otherwise by
                // its path. Only records with a non-null zip path are cached, so entries without
                // one are queried again on each bind.
                String realBookId = BookshelfDb.getBookName(bookPath);
                if (TextUtils.isEmpty(realBookId)) {
                    if(favoriteCache.containsKey(bookPath)){
                        path2 = favoriteCache.get(bookPath);
                    }else {
                        path2 = storage.queryHistoryRecord(bookPath);
                        if(path2!=null&&path2.getZipPath()!=null) {
                            favoriteCache.put(bookPath, path2);
                        }
                    }
                } else {
                    if(favoriteCache.containsKey(realBookId)){
                        path2 = favoriteCache.get(realBookId);
                    }else {
                        path2 = storage.queryHistoryByBookId(realBookId);
                        if(path2!=null&&path2.getZipPath()!=null) {
                            favoriteCache.put(realBookId, path2);
                        }
                    }
                }
                if (!StringUtils.isEmpty(item.author)) {
                    holder.author.setVisibility(View.GONE);
                } else {
                    holder.author.setVisibility(View.GONE);
                }

                // AppConstants.pendingFlag decides whether the author passes through
                // ApplicationInit.chineseConverter before display. Without an author, only type 0
                // entries show the size text that setItems stored in extra.
                if (!StringUtils.isEmpty(item.author)) {
                    holder.author.setText(context.getString(R.string.book_shelf_author) + (AppConstants.pendingFlag ? ApplicationInit.chineseConverter.convert(item.author) : item.author));
                    holder.author.setVisibility(View.VISIBLE);
                } else {
                    if (item.type == 0) {
                        if (!TextUtils.isEmpty(item.extra)) {
                            holder.author.setText(context.getString(R.string.book_size_title) + item.extra);
                            holder.author.setVisibility(View.VISIBLE);
                        } else {
                            holder.author.setVisibility(View.GONE);
                        }
                    } else {
                        holder.author.setVisibility(View.GONE);
                    }
                }

                // The record's zip path holds the read position. ".txt" is removed and the text
                // after the first space is shown: "12 Chapter 3.txt" becomes "12 Chapter 3",
                // indexOf gives 2, and "Chapter 3" is shown. If there is no space, indexOf is -1
                // and the whole string is shown. A path that was only ".txt" becomes empty and
                // falls back to the page percentage.
                if (path2 != null && path2.getZipPath() != null) {
                    holder.time.setVisibility(View.VISIBLE);
                    String zippath = path2.getZipPath();
                    zippath = zippath.replace(".txt", "");
                    if (!TextUtils.isEmpty(zippath)) {
                        holder.readPosition.setText(context.getString(R.string.read_position) + zippath.subSequence(zippath.indexOf(" ") + 1, zippath.length()));
                    } else {
                        holder.readPosition.setText(context.getString(R.string.read_position) + path2.getPages() + "%");
                    }
                    holder.time.setText(AppUtil.formatRelativeTime(path2.getPublisher()));
                } else {
                    holder.time.setVisibility(View.GONE);
                    holder.readPosition.setText(context.getString(R.string.not_read));
                }
                // For these two file flags, the record's publisher value is shown as a relative
                // time whenever it is non-empty, even when the zip-path branch above hid the time.
                if ((item.fileFlag== ResTypes.ID_ALPHA||item.fileFlag== 147149)&&path2!=null&&!TextUtils.isEmpty(path2.getPublisher())){
                    holder.time.setText(AppUtil.formatRelativeTime(path2.getPublisher()));
                    holder.time.setVisibility(View.VISIBLE);
                }
                // Later assignments win: a downloading path replaces the read-position text, and a
                // directory's child count replaces both.
                if(activity.isDownloading(item.path)){
                    holder.readPosition.setText(context.getString(R.string.download_hite));
                }
                if(item.isDirectory()){
                    holder.readPosition.setText(context.getString(R.string.book_count_in_folder,item.extra));
                }
            }

            // The cover's ShelfEntry tag is reused when present and updated with this position,
            // entry and download label, so the tag always matches the row now bound.
            if (cover != null) {
                Object shelfEntry = cover.getTag();
                if (shelfEntry instanceof ShelfEntry) {
                    ((ShelfEntry) shelfEntry).setIndex(position);
                    ((ShelfEntry) shelfEntry).setBook(item);
                    ((ShelfEntry) shelfEntry).setLabel(label);
                } else {
                    cover.setTag(new ShelfEntry(position, item, label));
                }
            }

            // updateItemView runs after the adapter's own binding so it can adjust the row
            // further; its exceptions are logged and do not skip the edit-mode step below.
            try {
                activity.updateItemView(itemView, item);
            } catch (Exception e) {
                Logger.error(e);
            }
            if (this.editMode) {
                holder.selectBox.setVisibility(View.VISIBLE);
                holder.moreFile.setVisibility(View.GONE);
                holder.selectBox.setSelected(activity.getDelItems().contains(item));
            } else {
                holder.selectBox.setVisibility(View.GONE);
            }
        }
        return itemView;
    }

    public void setEditMode(boolean isEdit) {
        this.editMode = isEdit;
    }

    /**
     * Entries whose extra is already set are skipped whole, so size, child count and author are
     * worked out once per entry. A file gets its formatted size and a directory its loadChildren
     * count, which getView shows as size text or folder count. Files that WebBookCache recognises
     * with no author get it from their book info. bookItems must not be null.
     */
    @Override
    public void setItems(List<BookshelfDb.BookItem> bookItems) {
        for (BookshelfDb.BookItem item : bookItems) {
            if (!StringUtils.isEmpty(item.extra)) {
                continue;
            }

            if (item.isFile()) {
                try {
                    File file = new File(item.path);
                    // new File does not fail on a missing path. isFile leaves extra empty for a
                    // missing path or a directory, so a later setItems tries again.
                    if (file.isFile())
                        item.extra = StringUtils.formatFileSize(file.length(), 0);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else if (item.isDirectory()) {
                item.extra = String.valueOf(item.loadChildren().size());
            }

            if (StringUtils.isEmpty(item.author) && WebBookCache.isNdlFile(item.path)) {
                BookFileInfo bookInfo = WebBookCache.readBookInfo(item.path);
                if (bookInfo != null) {
                    item.author = bookInfo.getAuthor();
                }
            }
        }
        super.setItems(bookItems);
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById. findViews must run once on
     * each inflated row before the row is tagged.
     */
    class ItemViewHolder {
        TextView bookName;
        TextView author;
        TextView readPosition;
        TextView time;
        BookShelfImageView cover;
        ImageView moreFile;
        View downloadLayout;
        View infoLayout;
        ImageView selectBox;
        TextView supportDesc;
        void findViews(View v){
            author = (TextView) v.findViewById(R.id.author);
            readPosition = (TextView) v.findViewById(R.id.posion);
            time = (TextView) v.findViewById(R.id.time);
            bookName = (TextView) v.findViewById(R.id.book_name);
            cover = (BookShelfImageView) v.findViewById(R.id.shelf_cover);
            moreFile = (ImageView) v.findViewById(R.id.more_file);
            downloadLayout = v.findViewById(R.id.shelf_download_layout);
            infoLayout = v.findViewById(R.id.book_info);
            selectBox = (ImageView) v.findViewById(R.id.book_select);
            supportDesc = (TextView) v.findViewById(R.id.supportDes);
        }
    }
}
