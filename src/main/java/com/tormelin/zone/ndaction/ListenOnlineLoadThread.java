/*
 * Background thread that finds one chapter of a book and routes it for listening. It loads the
 * page of 100 chapters that holds chapterIndex, builds a file path under /download, and then
 * branches on whether the chapter is paid. Free chapters either reuse an existing file through
 * playbackHandler or are downloaded, decompressed and handed to chapterHandler as a
 * TextViewerActivity intent. Paid chapters are recorded on the action and sent to playbackHandler
 * after existence and download checks. Results reach the UI only through the action's two
 * handlers, and the thread writes the action's fields before sending.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.favorite.items.BookNote;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.purchase.UrlUtils;
import com.tormelin.payment.PaymentManager;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ResTypes;
import com.tormelin.zone.novelzone.ChapterCatalog;
import com.tormelin.zone.novelzone.ChapterInfo;
import com.tormelin.zone.novelzone.NovelChapterLoader;
import com.tormelin.zone.novelzone.ROChapterActivity;

class ListenOnlineLoadThread extends Thread
{
	final ListenOnlineNdAction action;
	
	final Book book;
	final int chapterIndex;
	final NdAction.ActionUrl item;
	final Object favorite;
	
	ListenOnlineLoadThread(ListenOnlineNdAction action, Book book, int chapterIndex, NdAction.ActionUrl actionUrl, Object favorite)
	{
		this.action = action;
		this.book = book;
		this.chapterIndex = chapterIndex;
		this.item = actionUrl;
		this.favorite = favorite;
	}
	
	@Override
	public void run()
	{
		// success is set only once a paid chapter reaches playbackHandler message 4; every other
		// exit, the free-chapter returns and any caught exception included, makes the finally
		// block send chapterHandler message 0.
		boolean success=false;

		try {
			// Each run replaces the action's catalog; later code reads its book name to build the
			// download URL.
			action.bookInfo = new ChapterCatalog();
			final String bookId=book.getId();
			String bookName=book.getName();
			final String siteId=book.getSiteId();
			final String localPath=book.getLocalPath();
		
			Book mBook=new Book();
			mBook.setId(bookId);
			mBook.setName(bookName);
			mBook.setSiteId(siteId);
			mBook.setLocalPath(localPath);
			mBook.setLastReadChapter(0);
			
			// Chapters are fetched in pages of 100 with page numbers starting at 1: chapterIndex
			// 237 gives page 3 and offset 37, and 99 gives page 1 and offset 99.
			int page = chapterIndex / 100 + 1;
			int offset = chapterIndex % 100;
			ChapterInfo[] infos=action.bookInfo.loadChapters(bookId,bookName,siteId,page,100,false,
					AppUtil.extractReadOnlineUrl(item.getUrl()));
	
			// A null result, or a page no longer than the offset, means the chapter is not there;
			// chapterHandler gets message 1, and the finally block then adds message 0.
			if (infos == null || infos.length <= offset)
			{
				action.chapterHandler.sendEmptyMessage(1);
				return;
			}
			
			action.chapterLoader=infos[offset];
			
			ChapterInfo chapter=action.chapterLoader;
			// An empty or null book name falls back to the book id, so the directory name is not
			// built from an empty name.
			bookName=TextUtils.isEmpty(bookName)?bookId:bookName;
			action.filePath="/download/"+AppUtil.extractHost(bookName);
			
			String fileName=chapter.getChapterName();
			
			// A name ending in ".gif" is kept as it is; any other name gets the archive suffix
			// appended, e.g. "ch1" with suffix ".zip" gives "<dir>/ch1.zip".
			if(!fileName.endsWith(".gif")){
				fileName+=chapter.getArchiveSuffix();
			}
			
			action.url=action.filePath+"/"+fileName;
			
			if (!chapter.isPaid()) {
				String file=NovelChapterLoader.findExistingFile(action.url);

				// A non-empty path from findExistingFile lets playback use that file; the action's
				// fields are filled before playbackHandler message 2 so the handler side can read
				// them.
				if (!TextUtils.isEmpty(file)) {
					action.request=this.item;
					action.book=book;
					action.location=chapterIndex;
					action.bookRecord=this.favorite;
					action.bookPath = StoragePaths.resolvePath(file);
					action.playbackHandler.sendEmptyMessage(2);
				} else {
					boolean downloadSuccess=false;
					
					// The request URL is the catalog's book name followed by the encoded chapter
					// path.
					String encodeUrl = UrlUtils.encodeUrl(chapter.getLocalPath());   
					encodeUrl= action.bookInfo.getBookName() + encodeUrl;
					DownloadHelper httpHelper = DownloadManager.getHelper(DownloadHelper.HttpMethod.get);
					
					String sdcardDir = StoragePaths.getFilePath(action.url,20971520L);

					ResultMessage sendRequest = httpHelper.download(
							encodeUrl,
							sdcardDir,
							-1
							);

					// A null result or a non-zero result code counts as a failed download.
					if(sendRequest != null && sendRequest.getResultCode()==0)
					{
						String mpath=	NovelChapterLoader.decompressChapter(action.url,chapter.getChapterName());
					
						// Decompression must yield a non-empty path before the reader intent is
						// built; otherwise downloadSuccess stays false and chapterHandler gets
						// message 1.
						if(!TextUtils.isEmpty(mpath)){
							Intent intent = new Intent(action.getActivity(), TextViewerActivity.class);
							intent.putExtra("absolutePath", mpath);
							intent.putExtra("ro", true);

							intent.putExtra("from", "chapteractivity");

							intent.putExtra("chapterIndex", chapterIndex);
						
							intent.putExtra("siteID", siteId);
							intent.putExtra("bookID", bookId);
							intent.putExtra("siteFlag", 1);
							intent.putExtra("chapterURL", localPath);
							// The position extras depend on the favorite and the source type. No
							// favorite gives the item's own URL and offset 0; source type 1 reads
							// a BookMarkItem, 2 a BookNote, and any other type a FavoriteItem. A
							// favorite of the wrong class throws on the cast, and that exception
							// ends in the finally block's message 0.
							if(this.favorite==null)
							{
								intent.putExtra("key_primeval_url",this.item.toString());
								intent.putExtra("actualOffset", 0);
							}
							else if (item.getSourceType() == 1) {
								BookMarkItem mark = (BookMarkItem) this.favorite;
								intent.putExtra("key_primeval_url", mark.getPrimevalUrl());
								intent.putExtra("location", mark.getLocation());
								intent.putExtra("sectOffset", mark.getSectOffset());
								intent.putExtra("actualOffset", mark.getActualOffset());
							}
							else if (item.getSourceType() == 2) {
								BookNote note = (BookNote) this.favorite;
								intent.putExtra("key_primeval_url", note.getPrimevalUrl());
								intent.putExtra("location", note.getLocation());
								intent.putExtra("sectOffset", note.getSectOffset());
								intent.putExtra("actualOffset", note.getActualOffset());
							} else {
								FavoriteItem favite = (FavoriteItem) this.favorite;
								intent.putExtra("key_primeval_url", favite.getAuthor());
								intent.putExtra("location", favite.getModifiedTime());
								intent.putExtra("sectOffset", favite.getPercent());
								intent.putExtra(
										"actualOffset",
										favite.getChecked());
							}
							// 书城自动播放时的附加参数
							if (action.isBatch) {
								intent.putExtra("key_auto_scroll", false);
								intent.putExtra("key_auto_playbook_from_bookshop", 1);
							}

							Message msg;
							// Source type 1 uses chapterHandler message 3 only when the host is a
							// ROChapterActivity and 2 otherwise; type 2 always uses 3, and every
							// other type uses 2.
							if (item.getSourceType() == 1)
							msg=action.chapterHandler.obtainMessage((action.getActivity() instanceof ROChapterActivity)?3:2, intent);
							else if (item.getSourceType() == 2)
							msg=action.chapterHandler.obtainMessage(3, intent);
							else
							msg=action.chapterHandler.obtainMessage(2, intent);
							
							action.chapterHandler.sendMessage(msg);
							downloadSuccess=true;
						}
					}
					
					if (!downloadSuccess) {
						action.chapterHandler.sendEmptyMessage(1);
					}
					return;
				}
				return;
			}
			
			// Paid path: the request fields are set on the action before any handler message, so
			// the handler side can read them.
			action.request=this.item;
			action.book=book;
			action.location=chapterIndex;
			action.bookRecord=this.favorite;
			String file=NovelChapterLoader.findExistingFile(action.url);
			
			if(file!=null) {
				action.bookPath=StoragePaths.resolvePath(file);
				action.playbackHandler.sendEmptyMessage(2);
				return;
			}
			
			// When downloading is not allowed, playbackHandler gets message 1, and the finally
			// block also sends chapterHandler message 0.
			if(!DownloadManager.canDownload()){
				action.playbackHandler.sendEmptyMessage(1);
				return;
			}
			
			// 付费章节交由播放处理，不再发送结束消息
			success=true;
			// fromShelf holds whether the chapter is already purchased, checked against the
			// resource type parsed from the local path.
			action.fromShelf= PaymentManager.isPurchased(bookId,ResTypes.parseResType(localPath), chapter);
			action.playbackHandler.sendEmptyMessage(4);
		} catch(Exception e){
			Logger.logException(e);
		} finally{
			if(!success) 
				action.chapterHandler.sendEmptyMessage(0);
		}
	}
}
