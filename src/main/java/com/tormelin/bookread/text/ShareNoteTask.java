/*
 * AsyncTask that builds the share image in the background and hands its path to the callback,
 * skipping the work or the callback when the context has been collected.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.os.AsyncTask;

import com.tormelin.bookshelf.BookshelfDb.BookItem;
import com.tormelin.changdulib.util.Logger;

import java.lang.ref.SoftReference;

final class ShareNoteTask extends AsyncTask<Void, Void, String> {

		final SoftReference<Context> contextRef;
		final BookItem book;
		final String text;
		final ShareNoteHelper.ShareNoteCallback callback;

		ShareNoteTask(SoftReference<Context> contextRef, BookItem book,String text ,ShareNoteHelper.ShareNoteCallback callback) {
			this.contextRef = contextRef;
			this.book = book;
			this.text = text;
			this.callback = callback;
		}

		@Override
		protected String doInBackground(Void... params) {
			Context ctx = contextRef.get();
			if(ctx == null)
				return null;
			
			return ShareNoteHelper.createShareImage(ctx, book, text);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A collected context in doInBackground also yields null, and is logged the same way.
			if(result == null){
				Logger.error("图片文件生成失败");
				return;
			}
			// Read again because the context may have been cleared while the image was being
			// built.
			Context ctx = contextRef.get();
			if(ctx == null)
				return;
			if(callback != null)
				callback.onShareImageReady(result);
		}
	}
