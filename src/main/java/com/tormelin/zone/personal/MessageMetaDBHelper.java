/*
 * Stores one logged-in user's private messages and block list in a SQLite file of its own, opened
 * through Android's SQLiteOpenHelper. Received messages arrive as ready ContentValues and sent
 * ones as MessageMetaData.Entry objects. Every read goes back out through toEntry, whose column
 * indices follow MESSAGE_COLUMNS. Conversations are keyed by the other user's uid and ordered by
 * the numeric ts1 column. The public methods are mostly synchronized on the helper, so calls
 * sharing one instance run one at a time.
 */
package com.tormelin.zone.personal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormelin.ApplicationInit;
import com.tormelin.netprotocol.ProtocolData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 私信数据库：每个登录用户一个库，保存与各用户的私信和屏蔽名单
 */
public class MessageMetaDBHelper extends SQLiteOpenHelper {
	/**
	 * Shared with ifShowTime, which parses both the new and the stored ts strings with it.
	 */
	public static final String MESSAGE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** 相邻两条私信相隔超过5分钟时显示时间 */
	private static final long SHOW_TIME_SPAN = 5 * 60 * 1000;
	/**
	 * Raising this makes onUpgrade drop both tables, so all stored messages and the block list are
	 * lost.
	 */
	private static final int VERSION = 1;
	private static final String TABLE_MESSAGE = "message";
	private static final String TABLE_BLANK = "blank";
	/**
	 * Order matters: toEntry reads these by position, so index 14 (ts1) lands in entry.ts2 and
	 * index 15 in isVip; adding or moving a column means changing both places.
	 */
	private static final String[] MESSAGE_COLUMNS = {"uid", "nick_name", "head_url", "msg", "ts", "msgid",
			"msgid_s", "type", "act", "send_success", "is_reply", "show_time", "is_read", "ts_long", "ts1",
			"isVip"};

	public MessageMetaDBHelper(String uid) {
		// Each uid gets its own file, e.g. uid 123 opens message_123.db, and the helper is built
		// on the application context.
		super(ApplicationInit.appContext, "message_" + uid + ".db", null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ts keeps the display time text, while ts1 is the number that every query here sorts and
		// matches on.
		db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, "
				+ "nick_name TEXT, head_url TEXT, msg TEXT, ts TEXT, msgid INTEGER, msgid_s INTEGER, type INTEGER, "
				+ "act TEXT, send_success INTEGER, is_reply INTEGER, show_time INTEGER, is_read INTEGER, "
				+ "ts_long INTEGER, ts1 INTEGER, isVip INTEGER)");
		// uid is the primary key, which is what lets addToBlank and resetAllBlank replace a row
		// instead of adding a second one.
		db.execSQL("CREATE TABLE " + TABLE_BLANK + " (uid TEXT PRIMARY KEY, nick_name TEXT, head_url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is no migration; every upgrade starts again from empty tables.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLANK);
		onCreate(db);
	}

	/**
	 * 收到的私信；已保存过的同一消息（msgid_s相同）不再保存。needNotify时通知私信列表刷新
	 */
	public synchronized void addRecvMessage(ContentValues values, boolean needNotify) {
		SQLiteDatabase db = getWritableDatabase();
		Long msgId = values.getAsLong("msgid_s");
		// Only a nonzero server id is checked; a missing or 0 msgid_s is inserted without the
		// duplicate check.
		if (msgId != null && msgId != 0) {
			// The match is per uid, so the same msgid_s from two different users is kept for both.
			Cursor cursor = db.query(TABLE_MESSAGE, new String[]{"_id"}, "uid=? AND msgid_s=?",
					new String[]{values.getAsString("uid"), String.valueOf(msgId)}, null, null, null);
			boolean exists = cursor.getCount() > 0;
			cursor.close();
			if (exists) {
				return;
			}
		}
		db.insert(TABLE_MESSAGE, null, values);
		if (needNotify) {
			// Written with commit, which blocks until stored, into preferences named by the same
			// constant used as the key; this flag is the refresh signal for the message list.
			ApplicationInit.appContext.getSharedPreferences(MessageMetaDetail.SP, Context.MODE_PRIVATE).edit()
					.putBoolean(MessageMetaDetail.SP, true).commit();
		}
	}

	/**
	 * 自己发出的私信
	 */
	public synchronized void addMessage(MessageMetaData.Entry entry) {
		ContentValues values = new ContentValues();
		values.put("uid", entry.uid);
		values.put("nick_name", entry.nickName);
		values.put("head_url", entry.headUrl);
		values.put("msg", entry.msg);
		values.put("ts", entry.ts);
		values.put("msgid", entry.msgId);
		values.put("msgid_s", entry.msgId_s);
		values.put("type", entry.type);
		values.put("act", entry.act);
		values.put("send_success", entry.sendSuccess);
		values.put("is_reply", entry.isReply);
		values.put("show_time", entry.showTime);
		values.put("is_read", entry.isRead);
		values.put("ts_long", entry.ts_long);
		// The entry's ts2 goes into column ts1, and updateSendState later finds this row by that
		// same value.
		values.put("ts1", entry.ts2);
		values.put("isVip", entry.isVip);
		getWritableDatabase().insert(TABLE_MESSAGE, null, values);
	}

	/**
	 * 发送结果：成功时记下服务器给的时间
	 */
	public synchronized void updateSendState(boolean success, MessageMetaData.Entry entry, String ts, long ts2) {
		ContentValues values = new ContentValues();
		values.put("send_success", success);
		if (success) {
			values.put("ts", ts);
			values.put("ts1", ts2);
		}
		// The row is found by uid plus the old ts1, so the entry must still hold the ts2 it was
		// saved with; on success the row moves to the server's ts1 and the entry is updated after
		// the write so later calls match the new key. On failure only send_success changes.
		getWritableDatabase().update(TABLE_MESSAGE, values, "uid=? AND ts1=?",
				new String[]{entry.uid, String.valueOf(entry.ts2)});
		entry.sendSuccess = success;
		if (success) {
			entry.ts = ts;
			entry.ts2 = ts2;
		}
	}

	/**
	 * 私信列表：每个对话一项，取最后一条消息并附上未读条数，新的在前。
	 * 只有一个对话有未读消息时交给call打开它
	 */
	public synchronized List<MessageMetaData.Entry> getMainList(MessageMetaDetail.Callback call) {
		List<MessageMetaData.Entry> list = new ArrayList<MessageMetaData.Entry>();
		SQLiteDatabase db = getReadableDatabase();
		// Grouping by uid gives one row per conversation, ordered by its newest ts1, so the list
		// comes back newest conversation first.
		Cursor cursor = db.query(TABLE_MESSAGE, new String[]{"uid"}, null, null, "uid", null, "MAX(ts1) DESC");
		MessageMetaData.Entry unread = null;
		int unreadCount = 0;
		while (cursor.moveToNext()) {
			String uid = cursor.getString(0);
			// Each conversation costs two more queries, one for its last message and one for its
			// unread count.
			MessageMetaData.Entry entry = getLatestMessage(uid);
			if (entry != null) {
				entry.noRead = countNoRead(uid);
				// unread ends as the last unread conversation seen and is passed on only when
				// exactly one has unread messages: counts 0, 2, 0 call back with the second, while
				// 1, 2, 0 call nothing.
				if (entry.noRead > 0) {
					unread = entry;
					unreadCount++;
				}
				list.add(entry);
			}
		}
		cursor.close();
		if (call != null && unreadCount == 1) {
			call.callback(unread);
		}
		return list;
	}

	public List<MessageMetaData.Entry> getMainList() {
		return getMainList(null);
	}

	/**
	 * 与uid的最近count条私信，按时间先后排列
	 */
	public synchronized List<MessageMetaData.Entry> getMessage(String uid, int count) {
		List<MessageMetaData.Entry> list = new ArrayList<MessageMetaData.Entry>();
		Cursor cursor = getReadableDatabase().query(TABLE_MESSAGE, MESSAGE_COLUMNS, "uid=?", new String[]{uid},
				null, null, "ts1 DESC", String.valueOf(count));
		while (cursor.moveToNext()) {
			list.add(0, toEntry(cursor));
		}
		cursor.close();
		return list;
	}

	public synchronized MessageMetaData.Entry getLatestMessage(String uid) {
		Cursor cursor = getReadableDatabase().query(TABLE_MESSAGE, MESSAGE_COLUMNS, "uid=?", new String[]{uid},
				null, null, "ts1 DESC", "1");
		// null when there is no message with uid.
		MessageMetaData.Entry entry = cursor.moveToFirst() ? toEntry(cursor) : null;
		cursor.close();
		return entry;
	}

	/**
	 * 与uid最后一条私信的序号（ts1），没有私信时为0
	 */
	public long getLastMessageTime(String uid) {
		MessageMetaData.Entry entry = getLatestMessage(uid);
		// This is the stored ts1 value, read back through entry.ts2.
		return entry != null ? entry.ts2 : 0;
	}

	/**
	 * 新消息与上一条相隔超过5分钟，或还没有消息时显示时间
	 */
	public boolean ifShowTime(String uid, String ts) {
		MessageMetaData.Entry last = getLatestMessage(uid);
		// A missing previous message or missing text on either side always shows the time.
		if (last == null || last.ts == null || ts == null) {
			return true;
		}
		SimpleDateFormat format = new SimpleDateFormat(MESSAGE_TIME_FORMAT);
		try {
			// Only a gap strictly over five minutes counts: 10:00:00 to 10:05:00 is 300000 ms and
			// hides the time, 10:05:01 shows it; text that does not parse shows it too.
			return format.parse(ts).getTime() - format.parse(last.ts).getTime() > SHOW_TIME_SPAN;
		} catch (ParseException e) {
			return true;
		}
	}

	/**
	 * 是否已有与uid的私信（客服的介绍只加一次）
	 */
	public synchronized boolean hasXiaoAnIntroduce(String uid) {
		// Any row at all for uid counts, sent or received; the limit stops the query after one
		// row.
		Cursor cursor = getReadableDatabase().query(TABLE_MESSAGE, new String[]{"_id"}, "uid=?",
				new String[]{uid}, null, null, null, "1");
		boolean result = cursor.getCount() > 0;
		cursor.close();
		return result;
	}

	public synchronized void setReadState(String uid) {
		ContentValues values = new ContentValues();
		// Marks every row of the conversation read, sent rows included.
		values.put("is_read", true);
		getWritableDatabase().update(TABLE_MESSAGE, values, "uid=?", new String[]{uid});
	}

	/**
	 * With no uid filter this counts unread rows over all conversations.
	 */
	public synchronized int countNoRead() {
		return countNoRead(null);
	}

	/**
	 * Not synchronized itself; it is only called here from synchronized methods, and a null uid
	 * drops the uid filter and its argument.
	 */
	private int countNoRead(String uid) {
		String selection = uid == null ? "is_read=0" : "is_read=0 AND uid=?";
		Cursor cursor = getReadableDatabase().query(TABLE_MESSAGE, new String[]{"COUNT(*)"}, selection,
				uid == null ? null : new String[]{uid}, null, null, null);
		int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	/**
	 * 删除与uid的私信，uid为null时全部删除
	 */
	public synchronized void deleteMsg(String uid) {
		if (uid == null) {
			// Clears every conversation but leaves the block list untouched.
			getWritableDatabase().delete(TABLE_MESSAGE, null, null);
		} else {
			getWritableDatabase().delete(TABLE_MESSAGE, "uid=?", new String[]{uid});
		}
	}

	public synchronized void addToBlank(String uid, String nickName, String headUrl) {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("nick_name", nickName);
		values.put("head_url", headUrl);
		// Adding a uid that is already blocked replaces its nickname and avatar.
		getWritableDatabase().insertWithOnConflict(TABLE_BLANK, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void deleteFromBlank(String uid) {
		getWritableDatabase().delete(TABLE_BLANK, "uid=?", new String[]{uid});
	}

	public synchronized boolean checkUserIsInBlank(String uid) {
		Cursor cursor = getReadableDatabase().query(TABLE_BLANK, new String[]{"uid"}, "uid=?", new String[]{uid},
				null, null, null);
		boolean result = cursor.getCount() > 0;
		cursor.close();
		return result;
	}

	/**
	 * 以服务器的屏蔽名单替换本地名单
	 */
	public synchronized void resetAllBlank(List<ProtocolData.UserBasicInfo> users) {
		SQLiteDatabase db = getWritableDatabase();
		// The delete and all inserts commit together; if an insert throws, endTransaction runs
		// without setTransactionSuccessful and the old list stays. A null list commits an empty
		// block list.
		db.beginTransaction();
		try {
			db.delete(TABLE_BLANK, null, null);
			if (users != null) {
				for (ProtocolData.UserBasicInfo user : users) {
					ContentValues values = new ContentValues();
					// userId is stored as text to match the TEXT uid key that checkUserIsInBlank
					// queries.
					values.put("uid", String.valueOf(user.userId));
					values.put("nick_name", user.nick);
					values.put("head_url", user.headUrl);
					db.insertWithOnConflict(TABLE_BLANK, null, values, SQLiteDatabase.CONFLICT_REPLACE);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static MessageMetaData.Entry toEntry(Cursor cursor) {
		MessageMetaData.Entry entry = new MessageMetaData.Entry();
		entry.uid = cursor.getString(0);
		entry.nickName = cursor.getString(1);
		entry.headUrl = cursor.getString(2);
		entry.msg = cursor.getString(3);
		entry.ts = cursor.getString(4);
		entry.msgId = cursor.getLong(5);
		entry.msgId_s = cursor.getLong(6);
		entry.type = cursor.getInt(7);
		entry.act = cursor.getString(8);
		// Booleans put through ContentValues come back as integers, so any nonzero value reads as
		// true.
		entry.sendSuccess = cursor.getInt(9) != 0;
		entry.isReply = cursor.getInt(10) != 0;
		entry.showTime = cursor.getInt(11) != 0;
		entry.isRead = cursor.getInt(12) != 0;
		entry.ts_long = cursor.getLong(13);
		entry.ts2 = cursor.getLong(14);
		entry.isVip = cursor.getInt(15);
		return entry;
	}
}
