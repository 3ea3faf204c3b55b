/*
 * Describes one entry in a file list. The name-only constructor takes the extension from the name.
 * The name-and-path constructor reads the file's size and modification time and sets the
 * regular-file flag, but only when the path is an existing regular file. The directory flag is
 * changed only through setDirectory. getDescription builds a folder's child count or a file's
 * formatted size and caches the result. The files in the list may also differ from the disk state
 * by the time they are read.
 */
package com.tormelin.browser.iconifiedText;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.browser.filebrowser.FileSearchFilter;
import com.tormelin.util.AppUtil;

import java.io.File;
import java.io.FileFilter;

public class FileInfo
{
  private String extension = null;

  private String fileName = null;

  private int type = -1;

  private String path;
  private boolean directory = false;
  private boolean regularFile = false;
  private long lastModified = 0L;

  private long length = 0L;
  private String cachedDescription = null;

  /**
   * The filter is static, so every FileInfo shares one instance for counting children.
   */
  private static FileFilter folderFilter = new FileSearchFilter(0, 0, null);

  public FileInfo(String name)
  {
    this.fileName = name;
    // The extension is the text after the last dot, in upper case. For example, "book.txt" gives
    // index 4 + 1 = 5, so the extension is "TXT". A name with no dot gives -1 + 1 = 0, so "README"
    // stays "README". An "NDL" extension is replaced by a localized label.
    int i = this.fileName.lastIndexOf('.') + 1;
    String str = this.fileName.substring(i).toUpperCase();
    if (str.equals("NDL"))
      this.extension = ApplicationInit.appContext.getString(R.string.book_type_on_line);
    else
      this.extension = str;
  }

  public FileInfo(String name, String filePath) {
    this.fileName = name;
    this.path = filePath;
    try {
      // Any failure while reading the file is swallowed. The fields then keep their defaults: not
      // a regular file, with a null extension.
      if (this.path != null) {
        File file = new File(this.path);
        if (file.isFile()) {
          this.regularFile = true;
          this.lastModified = file.lastModified();
          this.length = file.length();
          int i = this.fileName.lastIndexOf('.') + 1;
          String str = this.fileName.substring(i).toUpperCase();
          if (str.equals("NDL"))
            this.extension = ApplicationInit.appContext.getString(R.string.book_type_on_line);
          else
            this.extension = str;
        }
      }
    }
    catch (Exception e) {
    }
  }

  public String getExtension() {
    return this.extension;
  }

  public void setExtension(String extension) {
    this.extension = extension;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getFileName() {
    return this.fileName;
  }

  public String getDisplayName() {
    try {
      // This also sets regularFile to true as a side effect. A path that is not a regular file
      // leaves the name unchanged.
      File file = new File(this.path);
      if (file.isFile()) {
        this.regularFile = true;
        // Strips the extension for regular files, so "book.txt" becomes "book". A name without a
        // dot makes substring throw, and the catch returns the full name instead.
        int i = this.fileName.lastIndexOf('.');
        return this.fileName.substring(0, i);
      }
    } catch (Exception e) {
    }
    return this.fileName;
  }

  public int getType() {
    return this.type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public String getPath() {
    return this.path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public boolean isDirectory() {
    return this.directory;
  }

  public void setDirectory(boolean directory) {
    this.directory = directory;
  }

  public String getDescription(Context context) {
    // Only a non-empty description is cached. A null context or a missing file returns "" without
    // caching, so a later call checks the disk again.
    if (!TextUtils.isEmpty(this.cachedDescription))
      return this.cachedDescription;
    File file = new File(this.path);
    if ((context != null) && (file.exists())) {
      if (file.isDirectory()) {
        // A folder shows the number of children accepted by folderFilter, followed by the
        // localized count suffix.
        String str = countChildren(file) + context.getString(R.string.file_count);
        this.cachedDescription = str;
        return str;
      }
      return this.cachedDescription = AppUtil.formatFileSize(file.length());
    }
    return "";
  }

  public boolean isRegularFile() {
    return this.regularFile;
  }

  private int countChildren(File dir) {
    File[] children = dir.listFiles(folderFilter);
    // A null listing, such as when the directory cannot be read, counts as 0.
    return children == null ? 0 : children.length;
  }

  public long getLastModified() {
    return this.lastModified;
  }

  public long getLength() {
    return this.length;
  }

  public String getName() {
    return fileName;
  }

  @Override
  public String toString() {
    return fileName;
  }
}
