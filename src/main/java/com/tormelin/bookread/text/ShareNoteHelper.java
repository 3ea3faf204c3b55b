/*
 * Builds a shareable image of a book note. shareNoteAsync starts a ShareNoteTask, which calls
 * createShareImage on a background thread. createShareImage fills an inflated card with the book
 * title, date, author, cover, the current user's avatar and nickname and the note text, captures
 * the card as a bitmap and saves it under the writable temp path. The saved path reaches the
 * callback.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookshelf.BookshelfDb.BookItem;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ShareNoteHelper {
	
	/**
	 * Receives the saved image path on the main thread once the file is written.
	 */
	interface ShareNoteCallback{
		void onShareImageReady(String path);
	}
	
	/**
	 * 异步创建分享图片
	 * @param context
	 * @param item 书籍信息
	 * @param note 笔记内容
	 */
	public static void shareNoteAsync(Context context,BookItem item,String note,ShareNoteCallback callback){
		// Only a SoftReference to the context is kept; if the context is collected before the task
		// runs, no image is made.
		AsyncTask<Void, Void, String> task = new ShareNoteTask(new SoftReference<Context>(context),item,note,callback);
		task.execute();
	}
	
	/**
	 * Blocks on image pulls and a file write, so it must run off the main thread; a current
	 * session must exist, since it supplies the avatar and name.
	 */
	static String createShareImage(Context context,BookItem item,String note){
		View view = LayoutInflater.from(context).inflate(R.layout.layout_share_note, null);
		//书籍信息
		TextView tv = (TextView)view.findViewById(R.id.bookName);
		tv.setText("《"+item.fileName+"》");
		tv = (TextView)view.findViewById(R.id.noteDate);
		String format = new SimpleDateFormat(context.getString(R.string.fotmat_data_style)).format(Calendar.getInstance().getTime());
		tv.setText(format+context.getString(R.string.excerpt_string));
		tv = (TextView)view.findViewById(R.id.authorName);
		String authorName = item.author;
		if(StringUtils.isEmpty(item.author)){
			authorName = context.getString(R.string.unkown_name);
		}
		tv.setText(authorName+context.getString(R.string.author_tip));
		// An empty coverUrl falls back to item.source.
		Bitmap cover = DrawablePullerProvider.getPuller().pullDrawabeSync(context, StringUtils.isEmpty(item.coverUrl)?item.source:item.coverUrl);
		if(cover!=null){
			ImageView iv = (ImageView)view.findViewById(R.id.bookCover);
			iv.setImageBitmap(cover);
		}
		//用户信息
		UserInfo2 user = UserSessionManager.getCurrentSession();
		Bitmap userIcon = DrawablePullerProvider.getPuller().pullDrawabeSync(context, user.getUserHeadImg());
		if(userIcon!=null){
			ImageView iv = (ImageView)view.findViewById(R.id.user_head);
			iv.setImageBitmap(userIcon);
		}
		tv = (TextView)view.findViewById(R.id.user_name);
		tv.setText(user.getNickName());
		//笔记内容
		tv = (TextView)view.findViewById(R.id.note);
		// The span covers only the five characters of "[img]", so the trailing space stays as a
		// gap before the note.
		String startTag = "[img] ";//"[img]"部分替换为起始图标
		SpannableString ss = new SpannableString(startTag+note);
		Drawable logo = context.getResources().getDrawable(R.drawable.img_share_note_start);
		// ImageSpan draws at the drawable's bounds, so they are set to its intrinsic size first.
		logo.setBounds(0, 0, logo.getIntrinsicWidth(), logo.getIntrinsicHeight());
		ss.setSpan(new ImageSpan(logo, ImageSpan.ALIGN_BASELINE), 0, "[img]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tv.setText(ss);
		//保存图片
		Bitmap bitmap = BitmapUtils.captureView(view);
		// The file name is fixed, so each call overwrites the previous share image.
		String path = StoragePaths.getWritablePath("temp")+"/share_note.jpg";
		BitmapUtils.saveToFile(bitmap, 80, path,true);
		// Recycled once saved; from here on only the file holds the image.
		bitmap.recycle();
		return path;
	}
}
