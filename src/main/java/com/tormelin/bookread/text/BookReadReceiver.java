/*
 * In-app broadcast channel for the text reader. Static send methods post package-scoped broadcasts
 * through the application context, and a receiver registered per TextViewerActivity maps each
 * action to a call on that activity. register keeps the receiver in a static map keyed by the
 * activity's hashCode, so unregister can find and remove the same instance. unregister does
 * nothing for an activity with no stored receiver.
 */
package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.util.SparseArray;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.readfile.ChapterEntry;
import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionRouter;

/**
 * 阅读页广播接收器
 */
public class BookReadReceiver extends BroadcastReceiver {
	/**
	 * Read in the static initializer, so ApplicationInit.appContext must be set before this class
	 * is first used; every action string is prefixed with it.
	 */
	private static final String packageName = ApplicationInit.appContext
			.getPackageName();

	public static final String JUMP_ACTION = packageName + ".text.read.jump";
	public static final String INVALIDATE_ACTION = packageName + ".text.read.invalidate";
	public static final String LOCK_CHAPTER_ACTION = packageName + ".text.read.lock.chapter";
	public static final String RELOAD_CHAPTER_ACTION = packageName + ".text.read.lock.chapter_reload";
	public static final String CHAPTER_REWARD_ACTION = packageName + ".text.read.chapter.reward";
	public static final String PARAGRAPH_COMMENT_ACTION = packageName + ".text.read.paragraph.comment";

	/**
	 * Extra keys shared by the send methods and onReceive; a value arrives only when both sides
	 * use the same key.
	 */
	public static final String ACTION_ND_KEY = "ND_ACTION";
	public static final String CHAPTER_INFO_KEY = "BOOK_CHAPTER_INFO";
	private static final String COMMENT_REACT_KEY = "commentReact";
	private static final String PARA_ID_KEY = "para_id_of_chapter";
	private static final String PARA_DATA_KEY = "para_data_in_chapter";
	private static final String PARA_CONTENT_KEY = "para_content_in_chapter";
	private static final String PARA_BOOK_ID_KEY = "para_book_id";
	private static final String PARA_INDEX_KEY = "para_index_of_chapter";


	/**
	 * Static map from activity hashCode to its receiver; it lives for the process, so an entry
	 * stays until unregister deletes it.
	 */
	static SparseArray<BookReadReceiver> receivers = new SparseArray<BookReadReceiver>();

	private TextViewerActivity activity;

	public BookReadReceiver(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A delivered intent matched the registered filter, so action is one of the six added
		// there.
		if (action.equals(JUMP_ACTION)) {
			// 显示跳转提示框
			String curActionString = intent.getStringExtra(ACTION_ND_KEY);
			// 根据网络提示内容跳转
			if (!StringUtils.isEmpty(curActionString)) {
				NdActionRouter.create(activity).navigateUrl(curActionString, true);
			}
		} else if (action.equals(INVALIDATE_ACTION)) {
			activity.refreshPercentView();
		} else if (action.equals(LOCK_CHAPTER_ACTION)) {
			// A missing chapter extra is ignored; only a ChapterEntry put by sendChapterInfo opens
			// the book.
			ChapterEntry chapterEntry =  (ChapterEntry) intent.getSerializableExtra(CHAPTER_INFO_KEY);
			if (chapterEntry != null) {
				activity.openBook(chapterEntry);
			}
		} else if (action.equals(RELOAD_CHAPTER_ACTION)) {
			activity.sendPageRefreshMessage();
		} else if (action.equals(CHAPTER_REWARD_ACTION)) {
			activity.sendRedrawMessage();
		} else if (action.equals(PARAGRAPH_COMMENT_ACTION)) {
			Rect commentRect  = intent.getParcelableExtra(COMMENT_REACT_KEY);
			String paraId = intent.getStringExtra(PARA_ID_KEY);
			// CommentCache is queried with the book id, paragraph id and index, the index
			// defaulting to 0 when absent; its result goes to showParagraphMark with the rect and
			// sentence text.
			String data = intent.getStringExtra(PARA_CONTENT_KEY);

			String paragraphKey = intent.getStringExtra(PARA_BOOK_ID_KEY);
			int page = intent.getIntExtra(PARA_INDEX_KEY, 0);
			ProtocolData.Response_31002_Item item = CommentCache.findItem(paragraphKey, paraId, page);

			activity.showParagraphMark(paraId, item, commentRect, data);
		}

	}

	public static void sendNdAction(String action) {
		Intent intent = new Intent(JUMP_ACTION);
		// setPackage limits delivery to receivers in this app's package.
		intent.setPackage(packageName);
		intent.putExtra(ACTION_ND_KEY, action);
		ApplicationInit.appContext.sendBroadcast(intent);
	}

	public static void sendInvalidate() {
		Intent intent = new Intent(INVALIDATE_ACTION);
		intent.setPackage(packageName);
		ApplicationInit.appContext.sendBroadcast(intent);
	}

	public static void register(TextViewerActivity activity) {
		if (AppConfig.debugLogEnabled) {
			Logger.error("activity:" + activity);
		}
		BookReadReceiver receiver = new BookReadReceiver(activity);

		IntentFilter filter = new IntentFilter();
		filter.addAction(JUMP_ACTION);
		filter.addAction(INVALIDATE_ACTION);
		filter.addAction(LOCK_CHAPTER_ACTION);
		filter.addAction(RELOAD_CHAPTER_ACTION);
		filter.addAction(CHAPTER_REWARD_ACTION);
		filter.addAction(PARAGRAPH_COMMENT_ACTION);

		// From Android 13 a runtime-registered receiver must declare its export state;
		// RECEIVER_NOT_EXPORTED limits delivery to this app, and older versions use the
		// two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(receiver, filter);
		}
		// Stored after registering, so unregister can look the instance up by the same activity.
		int key = activity.hashCode();
		receivers.put(key, receiver);
	}

	public static void unregister(TextViewerActivity activity) {
		if (AppConfig.debugLogEnabled) {
			Logger.error("activity:" + activity);
		}
		int key = activity.hashCode();
		BookReadReceiver receiver = receivers.get(key);
		// Null when the activity was never registered or was already removed; a second unregister
		// is then a no-op.
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
			receivers.delete(key);
		}
	}

	/**
	 * 发送锁章信息
	 * @param chapterEntry 章节信息
     */
	public static void sendChapterInfo(ChapterEntry chapterEntry) {
		Intent intent = new Intent(LOCK_CHAPTER_ACTION);
		intent.setPackage(packageName);
		// Sent as a Serializable extra, matching getSerializableExtra in onReceive.
		intent.putExtra(CHAPTER_INFO_KEY, chapterEntry);
		ApplicationInit.appContext.sendBroadcast(intent);
	}

	public static void sendReloadChapter() {
		Intent intent = new Intent(RELOAD_CHAPTER_ACTION);
		intent.setPackage(packageName);
		ApplicationInit.appContext.sendBroadcast(intent);
	}

	/**
	 * 发送章节打赏
     */
	public static void sendChapterReward() {
		if (AppConfig.debugLogEnabled) {
			Logger.error("requestChapterPraise...");
		}
		Intent intent = new Intent(CHAPTER_REWARD_ACTION);
		intent.setPackage(packageName);
		ApplicationInit.appContext.sendBroadcast(intent);
	}

	/**
	 * 发送段落评论
	 * @param rect 评论区域
	 * @param idOfContent 段落 id
	 * @param dataOfSentence 段落内容
	 * @param data 书籍 id
	 * @param textIndex 段落序号
     */
	public static void sendParagraphComment(Rect rect, String idOfContent, String dataOfSentence, String data, int textIndex) {
		Intent intent = new Intent(PARAGRAPH_COMMENT_ACTION);
		intent.setPackage(packageName);

		// Watch the parameter order: data is stored as the book id and dataOfSentence as the
		// paragraph content, while textIndex is the index that onReceive reads with a default of
		// 0.
		intent.putExtra(COMMENT_REACT_KEY, rect);
		intent.putExtra(PARA_ID_KEY, idOfContent);
		intent.putExtra(PARA_CONTENT_KEY, dataOfSentence);
		intent.putExtra(PARA_INDEX_KEY, textIndex);
		intent.putExtra(PARA_BOOK_ID_KEY, data);
		ApplicationInit.appContext.sendBroadcast(intent);
	}

}
