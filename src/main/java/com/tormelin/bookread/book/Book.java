/*
 * Holds a book's catalogue fields and reading position and moves them two ways: as a Parcelable
 * whose fields travel in one Bundle, and as a small info text file under download/<bid> written by
 * saveBook and read back by loadBook or loadBookFromFile. The file holds six lines in a fixed
 * order: id, name, last read chapter, site id, local path and book index. Both loaders return null
 * unless id and name were read.
 */
package com.tormelin.bookread.book;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.tormelin.changdulib.storage.CacheEntry;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.AppUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Book implements Parcelable 
{
	/**
	 * BookCreator rebuilds instances through the Parcel constructor, so that constructor and
	 * writeToParcel must use the same Bundle keys.
	 */
	public static final Parcelable.Creator<Book> CREATOR = new BookCreator(); 

	// name
	private String name = null;

	private String id = null;

	// summary
	private String summary = null;

	// size
	private String size = null;

	// bookType
	private String type = null;

	// bookLink
	private String downloadUrl = null;

	// coverLink
	private String coverUrl = null;

	// author
	private String author = null;

	// updateTime
	private String updateTime = null;

	// cID
	private String cid = null;

	// cName
	private String cname = null;

	// siteID
	private String siteId = null;

	// siteName
	private String siteName = null;

	private int readProgress = 0;

	private int displayMode = 1;

	private boolean vip = false;
	
	private int bookIndex;
	
	private int level = 5;
	
	// 本地图书下载的位置
	private String localPath = null;
	
	// 最后阅读的章节
	private int lastReadChapter = 0;
	
	// 各个章节的内容
	private Chapter[] chapters = null;
	
	// 当前章节
	private int currentChapter = -1;
	
	//本地信息文件名字
	private static final String INFO_FILE = "info";
	public Book() 
	{

	}

	/**
	 * Reads back exactly the keys writeToParcel puts; fields outside that Bundle, such as
	 * coverUrl, localPath, readProgress, bookIndex and chapters, keep their defaults.
	 */
	public Book(Parcel source) 
	{
		Bundle bundle = source.readBundle();
		this.name = bundle.getString("name");
		this.id = bundle.getString("id");
		this.summary = bundle.getString("summary");
		this.size = bundle.getString("size");
		this.type = bundle.getString("type");
		this.downloadUrl = bundle.getString("downloadURL");
		this.author = bundle.getString("author");
		this.updateTime = bundle.getString("updateTime");
		this.cid = bundle.getString("cid");
		this.cname = bundle.getString("cname");
		this.siteId = bundle.getString("siteID");
		this.siteName = bundle.getString("siteName");
		this.vip = bundle.getBoolean("isVip");
		this.lastReadChapter = bundle.getInt("lastReadChapterIndex");
	}

	public boolean isVip() 
	{
		return vip;
	}

	public void setVip(boolean vip) 
	{
		this.vip = vip;
	}

	public static String getInfoFileName() 
	{
		return INFO_FILE;
	}

	public int getBookIndex() {
		return bookIndex;
	}

	public void setBookIndex(int bookIndex) {
		this.bookIndex = bookIndex;
	}
	
	public void setLocalPath(String localPath)
	{
		this.localPath = localPath;
	}
	
	public String getLocalPath()
	{
		return localPath;
	}

	public String getId() 
	{
		return id;
	}

	public void setId(String id) 
	{
		this.id = id;
	}

	public String getName() 
	{
		return name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public String getSummary() 
	{
		// Never returns null: a missing summary comes back as an empty string, unlike the other
		// string getters.
		return summary ==  null ? "" :  summary;
	}

	public void setSummary(String summary) 
	{
		this.summary = summary;
	}

	public String getSize() 
	{
		return size;
	}

	public void setSize(String size) 
	{
		this.size = size;
	}


	public String getType() 
	{
		return type;
	}

	public void setType(String type) 
	{
		this.type = type;
	}

	public String getDownloadUrl() 
	{
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) 
	{
		this.downloadUrl = downloadUrl;
	}

	public String getCoverUrl() 
	{
		return coverUrl;
	}

	public void setCoverUrl(String coverURL) 
	{
		this.coverUrl = coverURL;
	}


	public String getAuthor() 
	{
		return author;
	}


	public void setAuthor(String author) 
	{
		this.author = author;
	}


	public String getUpdateTime() 
	{
		return updateTime;
	}


	public void setUpdateTime(String updateTime) 
	{
		this.updateTime = updateTime;
	}


	public String getCid() 
	{
		return cid;
	}


	public void setCid(String cid) 
	{
		this.cid = cid;
	}


	public String getCname() 
	{
		return cname;
	}


	public void setCname(String cname)
	{
		this.cname = cname;
	}

	public String getSiteId() 
	{
		return siteId;
	}

	public void setSiteId(String siteId) 
	{
		this.siteId = siteId;
	}


	public String getSiteName() 
	{
		return siteName;
	}


	public void setSiteName(String siteName) 
	{
		this.siteName = siteName;
	}


	public int getReadProgress() 
	{
		return readProgress;
	}


	public void setReadProgress(int readProgress) 
	{
		this.readProgress = readProgress;
	}


	public Chapter[] getChapters() 
	{
		return chapters;
	}


	public void setChapters(Chapter[] chapters) 
	{
		this.chapters = chapters;
	}

	public int getCurrentChapter() 
	{
		return currentChapter;
	}

	public void setCurrentChapter(int currentChapter) 
	{
		this.currentChapter = currentChapter;
	}

	public int getDisplayMode() 
	{
		return displayMode;
	}

	public void setDisplayMode(int displayMode) 
	{
		this.displayMode = displayMode;
	}
	
	public int getLevel() 
	{
		return level;
	}
	
	public void setLevel(int level) 
	{
		this.level = level;
	}
	
	public int getLastReadChapter() {
		return lastReadChapter;
	}
	
	public boolean isValid()
	{
		// True only when name, author, cid, id and siteId are all non-null; empty strings still
		// count as valid.
		return name != null && author != null && cid != null && id != null && siteId != null;
	}
	
	public int describeContents() 
	{
		// Zero marks that the parcel carries no special objects such as file descriptors.
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) 
	{
		// Key names here, like downloadURL and isVip, must match the constructor's reads exactly;
		// a mismatched key comes back as null, false or 0.
		Bundle bundle = new Bundle();
		bundle.putString("name", this.name);
		bundle.putString("id", this.id);
		bundle.putString("summary", this.summary);
		bundle.putString("size", this.size);
		bundle.putString("type", this.type);
		bundle.putString("downloadURL", this.downloadUrl);
		bundle.putString("author", this.author);
		bundle.putString("updateTime", this.updateTime);
		bundle.putString("cid", this.cid);
		bundle.putString("cname", this.cname);
		bundle.putString("siteID", this.siteId);
		bundle.putString("siteName", this.siteName);
		bundle.putBoolean("isVip", this.vip);
		bundle.putInt("lastReadChapterIndex", this.lastReadChapter);
		dest.writeBundle(bundle);
	}

	public void setLastReadChapter(int lastReadChapter) {
		this.lastReadChapter = lastReadChapter;
	}
	
	public static Book loadBook(String bid)
	{
		Book book = new Book();
		// For bid 42 the file is /download/42/info; resolveExistingPath may swap in an existing
		// location, and when it returns null the raw path is checked as is.
		String foldPath = "/download/" + bid;
		String filePath = foldPath + "/" + INFO_FILE;

		// 查找指定的路径，可能为sd卡，如果没有则为默认的地址
		String resolvePath = StoragePaths.resolveExistingPath(filePath);
		if(resolvePath != null)
		{
			filePath = resolvePath;
		}

		File f = new File(filePath);
		// No file at the chosen path means no book.
		if(!f.exists())
		{
			return null;
		}
		else
		{
			BufferedReader r = null;
			try 
			{
				r = new BufferedReader(new FileReader(f));
				// Lines must come in the order saveBook writes them; a missing line leaves its
				// field at its default, so lastReadChapter and bookIndex stay 0.
				book.setId(r.readLine());
				book.setName(r.readLine());
				String temp = r.readLine();
				if(temp != null)
				{
					// A non-numeric chapter line throws NumberFormatException, caught below so the
					// whole load returns null.
					book.setLastReadChapter(Integer.valueOf(temp));
				}
				book.setSiteId(r.readLine());
				book.setLocalPath(r.readLine());
				temp = r.readLine();
				if(temp != null)
				{
					book.setBookIndex(Integer.valueOf(temp));
				}
			} 
			catch (Exception e) 
			{
				Logger.error(e);
				return null;
			}
			finally
			{
				if(r != null)
				{
					try 
					{
						r.close();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}	
				}
			}
			
			// A file with fewer than two lines leaves name or id null, so the book is rejected.
			if(book.getName() == null || book.getId() == null)
			{
				return null;
			}
			else
			{
				return book;
			}
		}
	}
	
	/**
	 * Reads the same six-line layout from a given file, but a read or parse error is only logged:
	 * the partly filled book is still returned if id and name were read first.
	 */
	public static Book loadBookFromFile(File file)
	{
		if(file.exists())
		{
			Book book = new Book();
			BufferedReader r = null;
			try 
			{
				r = new BufferedReader(new FileReader(file));
				book.setId(r.readLine());
				book.setName(r.readLine());
				String temp = r.readLine();
				if(temp != null)
				{
					book.setLastReadChapter(Integer.valueOf(temp));
				}
				book.setSiteId(r.readLine());
				book.setLocalPath(r.readLine());	
				temp = r.readLine();
				if(temp != null)
				{
					book.setBookIndex(Integer.valueOf(temp));
				}
			} 
			catch (Exception e) 
			{
				Logger.error(e);
			}
			finally
			{
				if(r != null)
				{
					try 
					{
						r.close();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}	
				}
			}
			
			if(book.getName() == null || book.getId() == null)
			{
				return null;
			}
			else
			{
				return book;
			}
		}
		return null;
	}
	
	public static boolean saveBook(String bid, Book book)
	{
		String foldPath = "/download/" + bid;
		// Picks the folder in order: the entry's primary path, then its secondary path, then the
		// writable root plus /download/<bid>, created if missing.
		CacheEntry entry = StoragePaths.selectStorage(foldPath, 0L);
		String realFold;
		if(entry.hasPrimaryPath())
		{
			realFold = entry.getPrimaryPath();
		}
		else if(entry.hasSecondaryPath())
		{
			realFold = entry.getSecondaryPath();
		}
		else
		{
			realFold = StoragePaths.getWritableRoot() + foldPath;
			File file = new File(realFold);
			if(!file.exists())
			{
				// mkdir creates only the last folder, so the download folder above it must already
				// exist under the writable root.
				file.mkdir();
			}
		}

		String filePath = realFold + "/" + INFO_FILE;
		filePath = AppUtil.extractHost(filePath);

		BufferedWriter w = null;
		try 
		{
			w = new BufferedWriter(new FileWriter(filePath));
			// String concatenation turns a null field into the text null, so an unset localPath is
			// written as null and read back by the loaders as that string.
			w.write(book.getId() + "\n");
			w.write(book.getName() + "\n");
			w.write(book.getLastReadChapter() + "\n");
			w.write(book.getSiteId() + "\n");
			w.write(book.getLocalPath() + "\n");	
			w.write(book.getBookIndex() + "\n");
			w.flush();
		} 
		catch (Exception e) 
		{
			Logger.error(e);
			// Any write failure returns false; close errors are only logged as warnings and leave
			// the true result unchanged.
			return false;
		}
		finally
		{
			if(w != null)
			{
				try 
				{
					w.close();
				} 
				catch (Exception e) 
				{
					Logger.warn(e);
				}
			}
		}
		return true;
	}
}
