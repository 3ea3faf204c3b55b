/*
 * Parses '&'-separated query strings into app model objects: a DownloadData, a Book with or
 * without name fields, and a FavoriteItem bookmark. It also extracts the first parenthesized text.
 * Keys are found by a prefix or substring test, but values are cut at a fixed offset and mostly
 * URL-decoded; unrecognised parameters are ignored.
 */
package com.tormelin.common;

import android.text.TextUtils;
import android.util.Log;

import com.tormelin.bookread.book.Book;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadData;
import com.tormelin.favorite.items.FavoriteItem;

import java.net.URLDecoder;

public class UrlParser
{
	/***
	 * 
	 * <取得下载数据>
	 */
	public static DownloadData parseDownloadData(String content)
	{

		String[] params = content.split("&");
		int length = params.length;
		// 截取节点 判断节点是哪一种类型 并提取
		String url = content.substring(0, content.indexOf("?") + 1);
		DownloadData data = new DownloadData();
		String id = null;
		String fileName = null;
		for (int i = 0; i < length; i++)
		{
			// The first piece still carries the path before '?', so a leading zn= is found here by
			// contains, while a leading jn= or bookid= fails startsWith and is skipped.
			if (params[i].contains("zn="))
			{
				fileName = URLDecoder.decode(params[i].substring(params[i]
						.indexOf("zn=") + 3));
			}
			else if (params[i].startsWith("jn="))
			{
				URLDecoder.decode(params[i].substring(3));
			}
			else if (params[i].startsWith("pd="))
			{
				URLDecoder.decode(params[i].substring(3));
			}
			else if (params[i].startsWith("sz="))
			{
				URLDecoder.decode(params[i].substring(3));
			}
			else if (params[i].startsWith("cg="))
			{
				URLDecoder.decode(params[i].substring(3));
			}
			else if (params[i].startsWith("bookid="))
			{
				params[i].substring(params[i].indexOf("bookid=")+7);
				// The book id is kept raw, not decoded; a later bookid= or catoonid= piece
				// overwrites both id and type.
				id = params[i].substring(params[i].indexOf("bookid=")+7);
				data.setType(9);
			}
			else if (params[i].contains("catoonid="))
			{
                id = params[i].substring(9);
                data.setType(10);
			}
		}
		// url holds the content up to and including the first '?'; without a '?' it is empty.
		data.setUrl(url);
		data.setName(fileName);
		data.setId(id);
		data.setState(-1);
		return data;
	}

	


	public static Book parseBookInfo(String content)
	{
		Book book = new Book();
		// Empty content returns a Book with no fields set, not even the local path.
		if (TextUtils.isEmpty(content))
		{
			return book;
		}

		Logger.debug("split" + content);
		String[] params = content.split("&");
		int length = params.length;
		for (int i = 0; i < length; i++)
		{
			// Keys match case-insensitively, so "ID=7" sets id 7, while "bookid=7" does not start
			// with id= and is ignored.
			if (params[i].toLowerCase().startsWith("id="))
			{
				String bookId = URLDecoder.decode(params[i].substring(3));
				book.setId(bookId);
			}
			else if (params[i].toLowerCase().startsWith("restype="))
			{
				// A non-numeric restype throws NumberFormatException out of this method.
				book.setLevel(Integer.parseInt(params[i].substring(8)));
			}
		}
		book.setLocalPath(content);
		return book;

	}

	public static Book parseBookInfoWithName(String content)
	{
		Book book = new Book();
		Logger.debug("split" + content);
		String[] params = content.split("&");
		int length = params.length;
		
		for (int i = 0; i < length; i++)
		{
			// The per-piece try means a bad escape or value loses only that piece; for example
			// "bookid=%zz" leaves the id unset while other pieces still parse.
			try {
				if (params[i].toLowerCase().startsWith("bookname="))
				{
					String bookname = URLDecoder.decode(params[i].substring(9));
					book.setName(bookname);
					Logger.debug("bookname:" + bookname);
				}
				else if (params[i].toLowerCase().startsWith("name="))
				{
					String bookname = URLDecoder.decode(params[i].substring(5));
					book.setName(bookname);
					Logger.debug("bookname:" + bookname);
				}
				else if (params[i].toLowerCase().startsWith("bookid="))
				{
					String bookId = URLDecoder.decode(params[i].substring(7));
					book.setId(bookId);
					Logger.debug("bookId:" + bookId);
				}
				else if (params[i].toLowerCase().startsWith("siteid="))
				{
					String siteId = URLDecoder.decode(params[i].substring(7));
					book.setSiteId(siteId);
					Logger.debug("siteId:" + siteId);
				}
				else if (params[i].toLowerCase().startsWith("srcid="))
				{
					URLDecoder.decode(params[i].substring(6));
				}
				else if (params[i].toLowerCase().startsWith("xmlpath="))
				{
					URLDecoder.decode(params[i].substring(8));
				}
				else if (params[i].toLowerCase().startsWith("url="))
				{
					book.setDownloadUrl(URLDecoder.decode(params[i]
							.substring(4)));
				}
				else if (params[i].toLowerCase().startsWith("restype="))
				{
					String resType = params[i].substring(8);
					try
					{
						book.setLevel(Integer.parseInt(resType));
					}
					catch (Exception e)
					{
						Log.e("splitBookInfo","splitBookInfo url error:"+content);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			
		// With no bookname= or name= piece, the id doubles as the name.
		if (TextUtils.isEmpty(book.getName()))
		{
			book.setName(book.getId());
		}
		book.setLocalPath(content);
		return book;

	}

	public static FavoriteItem parseBookmark(String url)
	{
		FavoriteItem item = new FavoriteItem();
		String[] params = url.split("&");
		int length = params.length;
		for (int i = 0; i < length; i++)
		{
			// Values are taken after the key's length, so "sectoffset=40" sets percent to 40; a
			// non-numeric number field throws out of this method.
			if (params[i].contains("bookname="))
			{
				item.setFilePath(URLDecoder.decode(params[i].substring(9)));
			}
			else if (params[i].contains("chaptername="))
			{
				item.setZipPath(URLDecoder.decode(params[i].substring(12)));
			}
			else if (params[i].contains("markexcursion="))
			{
				item.setModifiedTime(Long.parseLong(params[i].substring(14)));
			}
			else if (params[i].contains("sectoffset="))
			{
				item.setPercent(Integer.parseInt(params[i].substring(11)));
			}
		}

		return item;
	}
	
	public static String extractParenthesized(String content)
	{
		return extractParenthesized2(content);
	}

	/**
	 * strip first parenthesized content
	 */
	public static String extractParenthesized2(String content) {
		if (TextUtils.isEmpty(content)) {
			return content;
		}
		
		int pos = content.indexOf("(");
		int pos2 = content.indexOf(")");
		// Uses the first '(' and the first ')': "a(b)c" gives "b", "f(a(b)c)" gives "a(b", and
		// ")x(" or text lacking either bracket comes back unchanged.
		if (pos >= 0 && pos2 > 0) {
			if (pos2 > pos) {
				content = content.substring(pos+1, pos2);
			}
		}
		
		return content;
	}
}
