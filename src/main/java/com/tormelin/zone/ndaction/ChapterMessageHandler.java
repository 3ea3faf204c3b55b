/*
 * Turns a chapter file into a reader launch, and runs chapter payment, for a ListenOnlineNdAction.
 * Messages 0 and 2 build a TextViewerActivity Intent from the action's bookPath, book, chapter
 * location and saved record. They then post that Intent to the action's chapterHandler as message
 * 2 or 3. Message 4 builds a PaymentEntity and starts a PaymentCallback bound to this handler, and
 * message 3 only hides the waiting indicator.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.favorite.items.BookNote;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentTask;
import com.tormelin.zone.ResTypes;
import com.tormelin.zone.novelzone.ROChapterActivity;

class ChapterMessageHandler extends Handler {

	final ListenOnlineNdAction action;

	ChapterMessageHandler(ListenOnlineNdAction action) {
		this.action = action;
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 0:
		case 2: {
			// Only message 0 hides the waiting indicator; message 2 goes straight to building the
			// Intent.
			if (msg.what == 0) {
				Activity activity = action.getActivity();
				if (activity != null && activity instanceof BaseActivity) {
					BaseActivity target = (BaseActivity) activity;
					target.hideWaiting();
				}
			}
			String absolutePath = action.bookPath;
			Logger.log("..............path = " + absolutePath);
			// With no resolved path there is nothing to open, so nothing is sent.
			if (absolutePath == null) {
				break;
			}

			String bookid = action.book.getId();

			String siteID = action.book.getSiteId();

			String chapterURL = action.book.getLocalPath();

			// Only paths ending in .txt get an Intent; any other file leaves the message without
			// effect.
			if (absolutePath.endsWith(".txt")) {
				Intent intent = new Intent(action.getActivity(),
						TextViewerActivity.class);
				intent.putExtra("absolutePath", absolutePath);
				intent.putExtra("ro", true);
				intent.putExtra("from", "chapteractivity");
				intent.putExtra("chapterIndex", action.location);
				intent.putExtra("siteID", siteID);
				intent.putExtra("bookID", bookid);
				intent.putExtra("siteFlag", 1);
				// returnMsg is attached only when autoScroll is set and the message carries an
				// object. PaymentCallback sets autoScroll after result code 10000 and sends the
				// entity's return message as obj.
				if (action.autoScroll && msg.obj != null)
					intent.putExtra("returnMsg", msg.obj.toString());
				intent.putExtra("chapterURL", chapterURL);

				// The request's source type chooses which saved record supplies the start
				// position: 1 a BookMarkItem, 2 a BookNote, any other value a FavoriteItem.
				// bookRecord must hold the matching type for the cast. With no record, the request
				// string serves as the URL and actualOffset is 0.
				if (action.bookRecord == null) {
					intent.putExtra("key_primeval_url",
							action.request.toString());
					intent.putExtra("actualOffset", 0);
				} else if (action.request.getSourceType() == 1) {
					BookMarkItem novelItem = (BookMarkItem) action.bookRecord;
					intent.putExtra("key_primeval_url", novelItem.getUrl());
					intent.putExtra("location", novelItem.getLocation());
					intent.putExtra("sectOffset", novelItem.getSectOffset());
					intent.putExtra("actualOffset", novelItem.getActualOffset());
				} else if (action.request.getSourceType() == 2) {
					BookNote bookItem = (BookNote) action.bookRecord;
					intent.putExtra("key_primeval_url",
							bookItem.getUrl());
					intent.putExtra("location", bookItem.getLocation());
					intent.putExtra("sectOffset", bookItem.getSectOffset());
					intent.putExtra("actualOffset",
							bookItem.getActualOffset());
				} else {
					FavoriteItem comicItem = (FavoriteItem) action.bookRecord;
					intent.putExtra("key_primeval_url",
							comicItem.getUrl());
					intent.putExtra("location", comicItem.getLocation());
					intent.putExtra("sectOffset", comicItem.getSectOffset());
					intent.putExtra("actualOffset", comicItem.getActualOffset());
				}
				if (action.isBatch) {
					intent.putExtra("key_auto_scroll", false);
					intent.putExtra("key_auto_playbook_from_bookshop", 1);
				}
				Message message = null;
				// Code 3 is used for source type 2, and for source type 1 when the current
				// activity is ROChapterActivity. Every other case uses code 2.
				if (action.request.getSourceType() == 1) {
					if(action.getActivity() instanceof ROChapterActivity)
						message=action.chapterHandler.obtainMessage(3, intent);
					else
				 message = action.chapterHandler.obtainMessage(2,
							intent);
				}
				else if(action.request.getSourceType() == 2) {
				    message = action.chapterHandler.obtainMessage(3,
							intent);
				}
					else
					message = action.chapterHandler.obtainMessage(2,
							intent);
				action.chapterHandler.sendMessage(message);
			}
			break;
		}
		case 3: {
			Activity activity = action.getActivity();
			if (activity != null && activity instanceof BaseActivity) {
				BaseActivity target = (BaseActivity) activity;
				target.hideWaiting();
			}
			break;
		}
		case 4: {
			// The resource type is parsed from the request's raw string. The payment task gets
			// this handler, so its callbacks reach the same action, and filePath is set before
			// start().
			PaymentEntity entity = action.bookInfo.toPaymentEntity(action.chapterLoader,
					action.url, ResTypes.parseResType(action.request
							.toString()), action.fromShelf);
			final PaymentTask payment = new PaymentCallback(this, action.getActivity(),
					entity);
			payment.setFilePath(action.filePath);
			payment.start();
			break;
		}
		}
	}
}
