/*
 * Holds one book entry as a mutable bean and exposes it through the CoverItem, ReadRecord and
 * FavoriteRecord interfaces. It carries the file path, title, URL, progress (percent, pages,
 * timestamps), the place in the book, flags and an optional cover Drawable. Most members are plain
 * getters and setters. getCoverPath, getDisplayName and getFileName derive their values from the
 * extension of filePath, so filePath must be set before they are called. Several accessors share
 * one field (path, absolute path and file path; read percent and percent; time and timestamp), so
 * a write through one name shows through the others.
 */
package com.tormelin.favorite.items;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tormelin.changdulib.book.record.ReadRecord;
import com.tormelin.changdulib.data.record.FavoriteRecord;
import com.tormelin.changdulib.image.model.CoverItem;
import com.tormelin.changdulib.storage.StoragePaths;

import java.io.File;

public class FavoriteItem implements CoverItem, ReadRecord, FavoriteRecord
{
    private String name;   
    private String title;    
    private String url;
    private String filePath;
    private int pages;
    private long timestamp;
    private String timeText;
    private long modifiedTime;
    private int percent;
    private String zipPath;
	private int status;
    private int checked;
    
    private Drawable cover;
    private int bookType;
    private String remark;
    private String author;
    private String publisher;
    /**
     * Starts at 1 for a new item; only setVersion changes it.
     */
    private int version = 1;

    
    public FavoriteItem()
    {

    }
    
    public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }   
    
    public String getUrl()
    {
        return url;
    }
    
    public void setUrl(String url)
    {
        this.url = url;
    }   

    public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public String getFilePath()
    {
        return filePath;
    }
    
    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }  
    
    public int getPages()
    {
        return pages;
    }
    
    public void setPages(int pages)
    {
        this.pages = pages;
    }
    
    public long getTimestamp()
    {
    	return timestamp;
    }
    
    public void setTimestamp(long timestamp)
    {
    	this.timestamp = timestamp;
    }
    
    /**
     * Trims only on the way out; the field keeps the untrimmed text, and getDisplayName returns
     * that raw text as it is.
     */
    public String getTimeText()
    {
        // the literal text "null" counts as no value
        return timeText != null && !timeText.equals("null") ? timeText.trim() : null;
    }
    
    public void setTimeText(String timeText)
    {
        this.timeText = timeText;
    }
    
    public long getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public String getZipPath() {
		return zipPath;
	}

	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}

	/**
	 * Lower-cases filePath first, so a null path throws NullPointerException. The extension test
	 * ignores case, but the name keeps its case. An image file is its own cover. For an .ndb book
	 * the cover is looked up by base name: "/sdcard/books/abc.ndb" gives fileName "abc", and
	 * "/temp/covers/abc.jpg" is handed to StoragePaths.resolveExistingPath. Any other extension
	 * gives null.
	 */
	public String getCoverPath() {
    	String extName = filePath.toLowerCase();
    	if(extName.endsWith(".jpg") || extName.endsWith(".bmp") || extName.endsWith(".gif")){
    		return filePath;
    	}else if(extName.endsWith(".ndb")){
    		int start = filePath.lastIndexOf("/");
    		int end = filePath.lastIndexOf(".");
    		String fileName = filePath.substring(start + 1, end);
    		return StoragePaths.resolveExistingPath("/temp/covers/" + fileName + ".jpg");
    	}
		return null;
	}

	/**
	 * For .jpg, .gif or .bmp files this returns the file name without its last extension, so
	 * "/pics/cat.gif" gives "cat". Anything else returns the raw timeText field, without the
	 * "null" check and trimming that getTimeText applies.
	 */
	public String getDisplayName() {
		String extName = filePath.toLowerCase();
    	if(extName.endsWith(".jpg") || extName.endsWith(".gif") || extName.endsWith(".bmp")){
    		int start = filePath.lastIndexOf("/");
    		int end = filePath.lastIndexOf(".");
			return filePath.substring(start + 1 , end);
    	}
		return timeText;
	}

	/**
	 * A .zip item returns zipPath. Otherwise it returns the text after the last '/': "/a/b/c.txt"
	 * gives "c.txt", and a path with no slash comes back whole, since lastIndexOf gives -1.
	 */
	public String getFileName() {
		String extName = filePath.toLowerCase();
		if(extName.endsWith(".zip"))
		{
			return zipPath;
		}else{
			int start = filePath.lastIndexOf('/');
			return filePath.substring( start + 1 );
		}
	}

	public void setDrawable(Drawable drawable) {
		cover = drawable;

	}

	/**
	 * Returns SOURCE_LOCAL for every instance; getItemType likewise returns TYPE_FAVORITE for
	 * every instance.
	 */
	public int getItemSource() {
		return SOURCE_LOCAL;
	}

	public int getItemType() {
		return TYPE_FAVORITE;
	}

	/**
	 * Always null here; isValid below likewise always returns true.
	 */
	public String getCoverUrl() {
		return null;
	}

	/**
	 * A fixed code that is the same for every instance; no field feeds it.
	 */
	public int getCategory() {
		return 101;
	}

	public Drawable getDrawable() {
		return cover;
	}

	public boolean isValid() {
		return true;
	}
	

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getBookType() {
		return bookType;
	}

	public void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public int getChecked() {
		return checked;
	}

	public void setChecked(int checked) {
		this.checked = checked;
	}

	/**
	 * Checks the disk on every call; a null filePath makes the java.io.File constructor throw
	 * NullPointerException.
	 */
	public boolean fileExists() {
		
		return new File(filePath).exists();
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setRemark(String remark) {
		this.remark = remark;
		
	}

	public String getRemark() {
		return remark;
	}

	private String bookId;
    private String groupId;
    
    private int sourceType;
    
    /**
     * Fixed values reported by getItemType and getItemSource.
     */
    private final int TYPE_FAVORITE = 10001;
    private final int SOURCE_LOCAL = 7;
    private int sortIndex = 0;
    /**
     * Stays -1 until setOffset is called.
     */
    private long offset = -1;

    // ---- place in the book, as the reading history keeps it ----

    private int chapterIndex;
    private String chapterName;
    private long location;
    private int sectOffset;
    private int actualOffset;
    private int pageIndex;
    private int deleteFlag;
    private long extraFlag;
    private String dstat;
    private String digest;
    private String primevalUrl;

    /**
     * getAbsolutePath, getPath and their setters all read and write filePath. A path set through
     * any of them therefore changes getFilePath, getCoverPath, getDisplayName, getFileName and
     * fileExists.
     */
    public String getAbsolutePath() {
        return filePath;
    }

    public void setAbsolutePath(String path) {
        this.filePath = path;
    }

    public String getPath() {
        return filePath;
    }

    public void setPath(String path) {
        this.filePath = path;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public long getLocation() {
        return location;
    }

    public void setLocation(long location) {
        this.location = location;
    }

    public int getSectOffset() {
        return sectOffset;
    }

    public void setSectOffset(int sectOffset) {
        this.sectOffset = sectOffset;
    }

    public int getActualOffset() {
        return actualOffset;
    }

    public void setActualOffset(int actualOffset) {
        this.actualOffset = actualOffset;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Returns the same value as getPercent; there is no separate field for it.
     */
    public int getReadPercent() {
        return percent;
    }

    /**
     * Writes timestamp, so getTimestamp returns this value afterwards.
     */
    public void setTime(long time) {
        this.timestamp = time;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public long getExtraFlag() {
        return extraFlag;
    }

    public void setExtraFlag(long extraFlag) {
        this.extraFlag = extraFlag;
    }

    /** Where the book was opened from, for the reading statistics. */
    public String getDstat() {
        return dstat;
    }

    public void setDstat(String dstat) {
        this.dstat = dstat;
    }

    /** The name of the book's file, as the search shows it. */
    public String getDigest() {
        // A null or empty digest falls back to getFileName, which for a .zip item is zipPath.
        return TextUtils.isEmpty(digest) ? getFileName() : digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getPrimevalUrl() {
        // A null or empty primevalUrl falls back to url until setPrimevalUrl stores a non-empty
        // value.
        return TextUtils.isEmpty(primevalUrl) ? url : primevalUrl;
    }

    public void setPrimevalUrl(String primevalUrl) {
        this.primevalUrl = primevalUrl;
    }
}
