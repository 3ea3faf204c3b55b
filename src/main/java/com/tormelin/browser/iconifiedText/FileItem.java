/*
 * Describes one entry in an image file list. It works like FileInfo, with three differences: no
 * "NDL" extension mapping, no caching of the description, and an ImageFileFilter per instance for
 * counting a folder's children. The two-argument constructor fills in the size, modification time
 * and regular-file flag only for an existing regular file. The directory flag comes only from
 * setDirectory.
 */
package com.tormelin.browser.iconifiedText;

import android.content.Context;

import com.tormelin.R;
import com.tormelin.browser.filebrowser.ImageFileFilter;
import com.tormelin.util.AppUtil;

import java.io.File;
import java.io.FileFilter;

public class FileItem
{
  private String extension = null;

  private String fileName = null;

  private int type = -1;

  private String path;
  private boolean directory = false;
  private boolean regularFile = false;
  private long lastModified = 0L;

  private long length = 0L;
  /**
   * Each FileItem creates its own filter, and that filter decides which children count toward a
   * folder's total.
   */
  private FileFilter fileFilter = new ImageFileFilter(0, 0, null);

  public FileItem(String name)
  {
    this.fileName = name;
    // This takes the upper-cased text after the last dot. For example, "a.jpg" gives "JPG", and a
    // name without a dot gives the whole name in upper case.
    int i = this.fileName.lastIndexOf('.') + 1;
    this.extension = this.fileName.substring(i).toUpperCase();
  }

  public FileItem(String name, String filePath)
  {
    this.fileName = name;
    this.path = filePath;
    // If the path is null or not a regular file, the size, time and extension keep their defaults.
    // Exceptions while reading the file are swallowed.
    if (this.path != null)
      try {
        File file = new File(this.path);
        if (file.isFile()) {
          this.regularFile = true;
          this.lastModified = file.lastModified();
          this.length = file.length();
          int i = this.fileName.lastIndexOf('.') + 1;
          this.extension = this.fileName.substring(i).toUpperCase();
        }
      } catch (Exception e) {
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
      File file = new File(this.path);
      if (file.isFile()) {
        this.regularFile = true;
        // This returns the name without its extension, so "a.jpg" becomes "a". With no dot,
        // substring throws and the catch returns the full name.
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

  /**
   * The description is built again on every call. FileListAdapter calls it twice per file row,
   * which means two disk checks.
   */
  public String getDescription(Context context) {
    File file = new File(this.path);
    if ((context != null) && (file.exists())) {
      if (file.isDirectory())
        return countChildren(file) + context.getString(R.string.file_count);
      return AppUtil.formatFileSize(file.length());
    }
    return "";
  }

  public boolean isRegularFile() {
    return this.regularFile;
  }

  private int countChildren(File dir) {
    // A null listing counts as 0. Otherwise the count is the number of entries that fileFilter
    // accepts.
    return dir.listFiles(this.fileFilter) == null ? 0 : dir.listFiles(this.fileFilter).length;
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
