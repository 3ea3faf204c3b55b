/*
 * Reports a user's action on a book (read, download, add to shelf, order, share) to the server as
 * an asynchronous POST for request 40074. The report is sent only for a non-empty book id, and
 * only when the book is on the shelf under its id or its id plus RealVoiceActivity.ID_SUFFIX, or
 * when the caller supplies a dstat; an empty dstat then becomes DEFAULT_DSTAT. Parameter values
 * are URL-encoded as UTF-8 and packed into the body by RequestBodyBuilder.
 */
package com.tormelin.util;

import android.os.Looper;
import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.http.RequestBodyBuilder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.realvoice.RealVoiceActivity;

import java.util.ArrayList;

public class BookStatUploader {
    public static String DEFAULT_DSTAT;
    public static String DO_TYPE_ADD_SHELF = "3";
    public static String DO_TYPE_DOWNLOAD = "2";
    public static String DO_TYPE_NONE = "0";
    public static String DO_TYPE_ORDER = "4";
    public static String DO_TYPE_READ = "1";
    public static String DO_TYPE_SHARE;
    public static String DSTAT_KEY;
    public static String BOOK_TYPE_TEXT;
    public static String BOOK_TYPE_COMIC;
    public static String BOOK_TYPE_AUDIO;
    public static String BOOK_TYPE_VIDEO;
    public static String BOOK_ID_KEY;
    public static String CHAPTER_ID_KEY;

    static
    {
        DO_TYPE_SHARE = "5";
        DEFAULT_DSTAT = "3010";
        BOOK_TYPE_TEXT = "1";
        BOOK_TYPE_COMIC = "2";
        BOOK_TYPE_AUDIO = "3";
        BOOK_TYPE_VIDEO = "4";
        BOOK_ID_KEY = "BookId";
        CHAPTER_ID_KEY = "ChapterId";
        DSTAT_KEY = "dstat";
    }

    public static void sendStat(String bookId, String doType, String bookType, String dstat, String chapterId, String chapterIndex)
    {
        // Sends without a chapter list, so chapterId and chapterIndex go out as given.
        sendStatWithChapters(bookId, doType, bookType, dstat, chapterId, chapterIndex, null);
    }

	public static void sendStatWithChapters(String bookId, String doType, String bookType, String dstat, String chapterId, String chapterIndex, ArrayList<? extends ChapterStatItem> chapters) {
	    if(!TextUtils.isEmpty(bookId))
	    {
	      boolean hasLocal = BookshelfDb.hasLocalBook(bookId);
	      boolean isBookShelfBook = BookshelfDb.hasLocalBook(bookId + RealVoiceActivity.ID_SUFFIX) || hasLocal;
	      if(isBookShelfBook || !TextUtils.isEmpty(dstat))
	      {
	        if(TextUtils.isEmpty(dstat))
	        {
	          dstat = DEFAULT_DSTAT;
	        }
	        byte[] paramsBytes = null;
	        try
	        {

	          RequestBodyBuilder.FormParam bookIdPriorParam = new RequestBodyBuilder.FormParam(BOOK_ID_KEY, UrlEncoder.encode(bookId, "UTF-8"));
	          RequestBodyBuilder.FormParam bookTypePriorParam = new RequestBodyBuilder.FormParam("BookType", UrlEncoder.encode(bookType, "UTF-8"));
	          RequestBodyBuilder.FormParam doTypePriorParam = new RequestBodyBuilder.FormParam("DoType", UrlEncoder.encode(doType, "UTF-8"));
	          RequestBodyBuilder.FormParam dstatSufixParam = new RequestBodyBuilder.FormParam("dstat", UrlEncoder.encode(dstat, "UTF-8"));
	          // Stays null when chapterId is empty; the null is still passed to encodeParams.
	          RequestBodyBuilder.FormParam chapterIdPriorParam=null;
	          if(!TextUtils.isEmpty(chapterId)){
	            chapterIdPriorParam = new RequestBodyBuilder.FormParam("ChapterId", UrlEncoder.encode(chapterId, "UTF-8"));
	          }
	          RequestBodyBuilder.FormParam chapterIndexSufixParam = null;

	          if (!TextUtils.isEmpty(chapterIndex)) {
	        	  chapterIndexSufixParam = new RequestBodyBuilder.FormParam("ChapterIndex", UrlEncoder.encode(chapterIndex, "UTF-8"));
	          }
	          // A chapter list overrides chapterId: its ids are joined with commas, e.g. ids 12,
	          // 13 and 14 give "12,13,14", and an empty list gives an empty value.
	          if (chapters != null) {
	        	  StringBuilder chapterBuilder = new StringBuilder();
	        	  for (int i = 0; i < chapters.size(); i++) {
	        		  chapterBuilder.append(chapters.get(i).getChapterId());
	        		  if (i != chapters.size() - 1) {
	        			  chapterBuilder.append(",");
	        		  }
	        	  }
	        	  String key = CHAPTER_ID_KEY;
	        	  // == compares references, so this matches only when the caller passes these same
	        	  // constant String objects or equal literals, which Java interns; the joined ids
	        	  // are then sent as ChapterIndex for ordered text books.
	        	  if (doType == DO_TYPE_ORDER && bookType == BOOK_TYPE_TEXT) {
	        		  key = "ChapterIndex";
	        	  }
	        	  chapterIdPriorParam = new RequestBodyBuilder.FormParam(key, UrlEncoder.encode(chapterBuilder.toString(), "UTF-8"));
	          }

	          paramsBytes = RequestBodyBuilder.encodeParams(bookIdPriorParam, bookTypePriorParam, doTypePriorParam, dstatSufixParam, chapterIdPriorParam, chapterIndexSufixParam);

	        }
	        catch (Throwable e)
	          {
	            // If encoding fails, the request is still sent, with paramsBytes left null.
	            if (AppConfig.debugLogEnabled)
	              Logger.error(e);
	          }

              NetDataLoader dataLoader = new NetDataLoader(Looper.getMainLooper());

              NetWriter nWriter = new NetWriter();

              // These values are added to the URL builder only when debug logging is on; the form
              // body carries them whenever encoding succeeded.
              if(AppConfig.debugLogEnabled) {
                  nWriter.append("BookType", bookType);
                  nWriter.append(BOOK_ID_KEY, bookId);
                  nWriter.append("DoType", doType);
                  nWriter.append("dstat", dstat);
              }

              String url = nWriter.url(40074);

              // Posts on the main looper with no cache name and no listener, so the response is
              // not handled here.
              dataLoader.fetchAsyncPost(NetDataLoader.DataType.ACT, 40074, url, ProtocolData.BaseResponse.class, (NetDataLoader.LoadOptions) null, (String) null, (PullListener) null, paramsBytes);
	      }
	    }
  }

  /**
   * Caller-supplied chapter entries; only getChapterId is read, in list order.
   */
  public static abstract class ChapterStatItem{
    public abstract String getChapterId();
  }
}
