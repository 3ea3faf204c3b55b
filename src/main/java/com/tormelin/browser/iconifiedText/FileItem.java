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
  private FileFilter fileFilter = new ImageFileFilter(0, 0, null);

  public FileItem(String paramString)
  {
    this.fileName = paramString;
    // With no dot, lastIndexOf gives -1, so i is 0 and the extension becomes the whole uppercased
    // name. For example, "readme" gives "README".
    int i = this.fileName.lastIndexOf('.') + 1;
    this.extension = this.fileName.substring(i).toUpperCase();
  }

  public FileItem(String paramString1, String paramString2)
  {
    this.fileName = paramString1;
    this.path = paramString2;
    // A null path leaves regularFile false and the extension null. Directories are treated the
    // same way.
    if (this.path != null)
      try {
        File localFile = new File(this.path);
        if (localFile.isFile()) {
          this.regularFile = true;
          this.lastModified = localFile.lastModified();
          this.length = localFile.length();
          int i = this.fileName.lastIndexOf('.') + 1;
          this.extension = this.fileName.substring(i).toUpperCase();
        }
      } catch (Exception localException) {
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
      File localFile = new File(this.path);
      if (localFile.isFile()) {
        this.regularFile = true;
        // A name with no dot makes substring(0, -1) throw. The catch then falls through and
        // returns the full name.
        int i = this.fileName.lastIndexOf('.');
        return this.fileName.substring(0, i);
      }
    } catch (Exception localException) {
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
    File localFile = new File(this.path);
    if ((context != null) && (localFile.exists())) {
      if (localFile.isDirectory())
        return countChildren(localFile) + context.getString(R.string.file_count);
      return AppUtil.formatFileSize(localFile.length());
    }
    return "";
  }

  public boolean isRegularFile() {
    return this.regularFile;
  }

  private int countChildren(File paramFile) {
    // listFiles runs twice here, so the folder is scanned twice, and the count can change between
    // the two scans.
    return paramFile.listFiles(this.fileFilter) == null ? 0 : paramFile.listFiles(this.fileFilter).length;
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
