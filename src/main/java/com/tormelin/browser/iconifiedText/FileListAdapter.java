/*
 * List adapter that shows image files and folders for choosing a book's cover. Each file row shows
 * a downsampled thumbnail from a path-keyed soft-reference cache, its size, and a cover button.
 * The button is styled "in use" when its path equals the book item's digest, and a click goes to
 * CoverToggleListener. Folder rows show a folder icon and a "more" arrow. setItems must be called
 * before the list asks for a count, and recycleBitmaps frees every cached thumbnail.
 */
package com.tormelin.browser.iconifiedText;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConstants;
import com.tormelin.R;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.storage.BookShelfDbHelper;
import com.tormelin.storage.DatabaseManager;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileListAdapter extends BaseAdapter
{
  public static final int TYPE_FOLDER = 0;
  public static final int TYPE_FILE = 1;
  public static final int TYPE_HEADER = 2;
  /**
   * This loader is static, so all adapters share it. CoverToggleListener uses it to save the
   * chosen cover.
   */
  static BookShelfDbHelper imageLoader = DatabaseManager.getChapterCache();
  private ArrayList<FileItem> items = null;
  private BitmapFactory.Options decodeOptions;
  Context context;
  BookshelfDb.BookItem bookItem;
  private int mode = 0;

  /**
   * The map is keyed by file path. Soft references let the system reclaim thumbnails under memory
   * pressure, and getView decodes them again on demand.
   */
  private Map<String, Reference<Bitmap>> bitmapCache = new HashMap();

  public FileListAdapter(Context context, BookshelfDb.BookItem bookItem) {
    this.context = context;
    this.bookItem = bookItem;
    this.decodeOptions = new BitmapFactory.Options();
    // The options object is shared by all rows, and getView resets inSampleSize before each
    // decode.
    this.decodeOptions.inSampleSize = 4;
  }

  public int getMode() {
    return this.mode;
  }

  public void refresh() {
    notifyDataSetChanged();
  }

  public void setItems(ArrayList<FileItem> items) {
    this.items = items;
  }

  public int getCount() {
    // Requires setItems to have been called with a non-null list first.
    return this.items.size();
  }

  public Object getItem(int position) {
    return this.items.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder2 holder;
    // Rows are reused: a new view stores its holder in its tag, and a reused view gets the holder
    // back. Because of this reuse, every visibility below is set explicitly each time.
    if (convertView == null) {
      holder = new ViewHolder2();

      convertView = View.inflate(this.context, R.layout.file_list_img_item, null);
      holder.bindViews(convertView);


      convertView.setTag(holder);

    }
    else
    {
      holder = (ViewHolder2)convertView.getTag();
    }
    FileItem fileItem = (FileItem)getItem(position);
    try {
      String str = fileItem.getDisplayName();
      // A name containing "/sdcard/" shows the store label followed by the name from index 21
      // onward.
      if (str.contains("/sdcard/")) {
        str = this.context.getString(R.string.common_label_bookStore) + str.substring(21);
      }

      holder.fileIcon.setVisibility(View.VISIBLE);
      holder.description.setVisibility(View.VISIBLE);
      holder.nameText.setVisibility(View.VISIBLE);
      // When pendingFlag is set, the name goes through the app's converter before it is displayed.
      holder.nameText.setText(AppConstants.pendingFlag ? ApplicationInit.chineseConverter.convert(str) : str);
      holder.nameText.setTextSize(20.0F);
      holder.nameText.setEllipsize(TextUtils.TruncateAt.END);

      // Folders and anything else that is not a regular file show only the folder icon, with no
      // thumbnail decoding.
      if (!fileItem.isRegularFile()) {
        holder.fileIcon.setVisibility(View.GONE);
        holder.folderIcon.setVisibility(View.VISIBLE);
        holder.folderIcon.setImageResource(R.drawable.folder);

        holder.typeText.setVisibility(View.GONE);
      } else {
        holder.folderIcon.setVisibility(View.GONE);
        holder.fileIcon.setVisibility(View.VISIBLE);

        if (this.decodeOptions != null) {
          String description = fileItem.getDescription(this.context);
          // The sample size is chosen from the formatted size. For example, a description of
          // "80KB" parses to 80, which is not above 100, so the thumbnail is decoded at full scale
          // (1). "250KB" gives 4. Any description without "KB" also gives 4. A parse failure falls
          // to the outer catch and leaves the row partly bound.
          if (description.contains("KB")) {
            Float sizeKb = Float.valueOf(description.replaceAll("KB", "").toString());
            if (sizeKb.floatValue() > 100.0F)
              this.decodeOptions.inSampleSize = 4;
            else
              this.decodeOptions.inSampleSize = 1;
          }
          else {
            this.decodeOptions.inSampleSize = 4;
          }
        }

        // The cache is recreated if it is missing, so getView still works after the map has been
        // nulled.
        if (this.bitmapCache == null)
          this.bitmapCache = new HashMap();
        Bitmap bitmap;
        if (this.bitmapCache.containsKey(fileItem.getPath())) {
          Reference<Bitmap> ref = this.bitmapCache.get(fileItem.getPath());
          // The file is decoded again when the cached reference was cleared by the collector or
          // its bitmap was recycled by recycleBitmaps.
          if ((ref == null) || (ref.get() == null) || (ref.get().isRecycled()))
          {
            bitmap = BitmapFactory.decodeFile(fileItem.getPath(),this.decodeOptions);
            holder.fileIcon.setImageBitmap(bitmap);
            this.bitmapCache.put(fileItem.getPath(), new SoftReference(bitmap));
          } else {
            holder.fileIcon.setImageBitmap(ref.get());
          }
        }
        else {
          bitmap = BitmapFactory.decodeFile(fileItem.getPath(),this.decodeOptions);
          holder.fileIcon.setImageBitmap(bitmap);
          this.bitmapCache.put(fileItem.getPath(), new SoftReference(bitmap));
        }


        // The extension text is set on the view but the view stays hidden.
        holder.typeText.setVisibility(View.GONE);
        holder.typeText.setText(fileItem.getExtension());
      }

      holder.moreButton.setImageResource(R.drawable.right_more_selector);
      holder.description.setText(fileItem.getDescription(this.context));
      holder.moreButton.setVisibility(View.GONE);

      // Only regular files get the cover button. It is styled "in use" or "use" by comparing the
      // row's path with the book's digest.
      if (fileItem.isRegularFile()) {
        holder.container.setVisibility(View.VISIBLE);
        holder.coverButton.setVisibility(View.VISIBLE);
        if (isCoverUsed(fileItem.getPath())) {
          holder.coverButton.setBackgroundColor(this.context.getResources().getColor(R.color.common_text_blue));
          holder.coverButton.setTextColor(this.context.getResources().getColor(R.color.list_other_unsel));

          holder.coverButton.setText(this.context.getResources().getString(R.string.cover_img_unuse));
        } else {
          holder.coverButton.setBackgroundColor(this.context.getResources().getColor(R.color.gray));
          holder.coverButton.setTextColor(this.context.getResources().getColor(R.color.black));
          holder.coverButton.setText(this.context.getResources().getString(R.string.cover_img_use));
        }

        // A fresh listener is attached on every bind, so a reused row always acts on its current
        // item.
        holder.container.setOnClickListener(new CoverToggleListener(this, holder,fileItem));
      } else {
        holder.moreButton.setVisibility(View.VISIBLE);
        holder.container.setVisibility(View.GONE);
        holder.coverButton.setVisibility(View.GONE);
      }
    } catch (Exception e) {
    }
    return convertView;
  }

  /**
   * Sorts the items in place with PinyinComparator using the given order, then redraws. Errors are
   * ignored and the order stays as it was.
   */
  public void sortBy(int order) {
    try {
      PinyinComparator comparator = new PinyinComparator(order);
      Collections.sort(this.items, comparator);
      notifyDataSetChanged();
    } catch (Exception e) {
    }
  }

  public boolean isCoverUsed(String path) {
    // An empty or null path never counts as the cover, even when digest is empty.
    return (!TextUtils.isEmpty(path)) && (path.equals(this.bookItem.digest));
  }

  /**
   * Caches the row's child views after one lookup, so reused rows skip findViewById.
   */
  class ViewHolder2 {
    TextView nameText;
    TextView typeText;
    TextView description;
    TextView coverButton;
    ImageView moreButton;
    ImageView fileIcon;
    ImageView folderIcon;
    LinearLayout container;

    void bindViews(View view){
      this.description = ((TextView)view.findViewById(R.id.discript));
      this.coverButton = ((TextView)view.findViewById(R.id.check));
      this.typeText = ((TextView)view.findViewById(R.id.file_type));
      this.moreButton = ((ImageView)view.findViewById(R.id.more_file));
      this.fileIcon = ((ImageView)view.findViewById(R.id.file_icon));
      this.folderIcon = ((ImageView)view.findViewById(R.id.file_icon2));
      this.nameText = ((TextView)view.findViewById(R.id.name));
      this.container = ((LinearLayout)view.findViewById(R.id.LinearLayout03));
    }
  }

  /**
   * Recycles every cached bitmap that is still held and not yet recycled, then empties the map.
   * Any ImageView still showing one of these bitmaps must be rebound before it is drawn again.
   */
  public void recycleBitmaps()
  {
    try
    {
      if (this.bitmapCache != null) {
        if (!this.bitmapCache.isEmpty()) {
          Iterator iterator = this.bitmapCache.entrySet().iterator();
          while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            if (entry != null) {
              Reference ref = (Reference)entry.getValue();
              if (ref != null) {
                Bitmap bitmap = (Bitmap)ref.get();
                if ((bitmap != null) && (!bitmap.isRecycled()))
                  bitmap.recycle();
              }
            }
          }
        }
        this.bitmapCache.clear();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
