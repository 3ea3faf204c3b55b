/*
 * Receives pushed and fetched messages, stores private messages, and turns notices into system
 * notifications whose tap intent depends on the action string. A single instance holds the
 * application context, an optional count listener and a list of NewMessageListener callbacks.
 * handleMessage is the shared entry point: onMessage calls it with notifications on, and
 * fetchMessages calls it with them off. Private messages go through storeAndNotify into a message
 * database, while notices branch on the act prefix to open the reader, resume an online book,
 * start a voice player or show a web page. Online-reading notices also start a ChapterPushTask to
 * refresh the book's catalog.
 */
package com.tormelin.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.AppConfig;
import com.tormelin.bookread.webcache.ChapterPushInfo;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.usergrade.SmsDetailActivity;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.UrlParser;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.home.Changdu;
import com.tormelin.home.newmenu.HeadGridLinearLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.MsgInfo;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.ximalaya.XimalayaPlayerActivity;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.push.ChapterPushBroadcastReceiver;
import com.tormelin.zone.push.ChapterPushScheduler;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息管理类
 */
public class PushManager {
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static PushManager instance = null;

	/**
	 * Application context taken from the first caller; it stays null when that caller passed null.
	 */
	private Context context;

	/**
	 * This class only ever clears it, in the finally block of fetchMessages.
	 */
	public boolean loading = false;

	/**
	 * Notice and private-message values of MsgInfo.type.
	 */
	public static final int TYPE_NOTICE = 0;

	public static final int TYPE_PRIVATE_MESSAGE = 1;

	public static final int REQUEST_CODE_FETCH = 20000;

	/**
	 * Passed to countListener.onMenuItemClick after a private message is stored, as the signal
	 * that message counts changed.
	 */
	public static final int MSG_COUNT_UPDATED = 9999;

	/**
	 * Notification id for private messages, so each new one replaces the previous private-message
	 * notification.
	 */
	public static final int PRIVATE_NOTIFY_ID = AppConfig.sdkPushNotificationId;

	/**
	 * Shared by every notice branch, so a new notice replaces the one already shown.
	 */
	public static final int NOTIFY_ID = AppConfig.sdkPushMessageId;

	private HeadGridLinearLayout.CountListener countListener = null;

	/**
	 * Called in insertion order by notifyNewMessage; duplicates are kept, so a listener added
	 * twice is called twice.
	 */
	private ArrayList<NewMessageListener> listeners = new ArrayList<NewMessageListener>();

	private static final String TAG = "PushMng";

	private PushManager(Context context) {
		if (context != null)
			this.context = context.getApplicationContext();

	}

	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static PushManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushManager(context);
		}
		return instance;
	}

	public void setCountListener(HeadGridLinearLayout.CountListener countListener) {
		this.countListener = countListener;
	}

	public void onMessage(MsgInfo msgInfo, String showMsg) {
		handleMessage(msgInfo, true, showMsg);
	}

	/**
	 * With needNotify false no system notification is posted and no chapter is pushed, yet private
	 * messages are still stored, listeners may still be called, and online-reading notices still
	 * look up the book history.
	 */
	public void handleMessage(MsgInfo msgInfo, boolean needNotify, String showMsg) {
        //在线阅读与口袋主播的公告直接使用原消息内容
        boolean isPushBySite = (msgInfo.type == 0 
                && (msgInfo.act.startsWith("ndaction:readonline") || msgInfo.act.startsWith("ndaction:tovoiceplayer"))) 
                ? true : false;
        
        // Text for the notification body. Notices that read online or play voice keep msgInfo.msg
        // as it is; all others use showMsg when given, or else msg with its first anchor reduced
        // to its link text.
        String realShowMsg = "";
        if (!isPushBySite) {
            if (TextUtils.isEmpty(showMsg)) {
                realShowMsg = stripAnchorTags(msgInfo.msg);
            } else {
                realShowMsg = showMsg;
            }
        } else {
            realShowMsg = msgInfo.msg;
        }
		
		// Any type other than 0 or 1 falls through both branches and is dropped.
		if (TYPE_PRIVATE_MESSAGE == msgInfo.type) {// 私信
		    storeAndNotify(msgInfo, needNotify, realShowMsg);
		    
		    
		} else if (TYPE_NOTICE == msgInfo.type) {// 公告
            // An empty action opens the home activity, reusing it if it is already on top.
            if (TextUtils.isEmpty(msgInfo.act)) {
                // 打开动作为空
                if (needNotify) {
                    Intent intent = new Intent(context, Changdu.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("isFromRabbitMq", true);
                    showNotification(NOTIFY_ID, context, context.getString(R.string.app_name), context.getResources()
                            .getString(R.string.note_have_a_msg), realShowMsg, 0, R.drawable.icon, intent);

                }
            } else {
                // The startsWith checks are tried in turn and only the first match runs; an act
                // starting with ndaction: that matches none of the known prefixes produces no
                // notification.
                if (msgInfo.act.startsWith("ndaction:readbyte")) {
                    // 打开阅读器
                    if (needNotify) {
                        Bundle bundle = new Bundle();

                        bundle.putString("code_visit_url", msgInfo.act);
                        // The target activity class is chosen from the action string by AppUtil.
                        Intent intent = new Intent(context, AppUtil.getActivityClassForStyle(msgInfo.act));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // This second setFlags replaces FLAG_ACTIVITY_CLEAR_TOP, so only
                        // FLAG_GRANT_WRITE_URI_PERMISSION is kept on the intent.
                        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.putExtras(bundle);
                        intent.putExtra("isFromRabbitMq", true);
                        showNotification(NOTIFY_ID, context, context.getString(R.string.app_name), context.getResources()
                                .getString(R.string.note_have_a_msg), realShowMsg, 0, R.drawable.icon, intent);

                    }
                } else if (msgInfo.act.startsWith("ndaction:readonline")) {
                    // 在线阅读
                    Book book = UrlParser.parseBookInfoWithName(NdAction.ActionUrl.parse(msgInfo.act).getUrl());
                    // Stays null when the URL yields no book or the book has no reading-history
                    // record; either case opens the home screen instead of the reader.
                    FavoriteItem favoriteItem = null;
                    if (book != null) {
                        // 获取收藏内容
                        favoriteItem = DatabaseManager.getReaderCache().queryHistoryByBookId(book.getId());
                    }

                    if (needNotify) {
                        Intent intent = null;
                        if (null == favoriteItem) {
                            // 无收藏记录
                            intent = (new Intent(context, Changdu.class)).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("isFromRabbitMq", true);
                        } else {
                            // 有收藏记录 继续阅读
                            intent = new Intent(context, TextViewerActivity.class);
                            // Falls back to the stored path as it is when it cannot be resolved to
                            // an absolute one.
                            String path = StoragePaths.getAbsolutePath(favoriteItem.getFilePath());
                            if (null == path) {
                                path = favoriteItem.getFilePath();
                            }
                            intent.putExtra("absolutePath", path);
                            intent.putExtra("ro", true);
                            intent.putExtra("from", "chapteractivity");
                            // These extras restore the saved reading position from the history
                            // record's fields.
                            intent.putExtra("chapterIndex", favoriteItem.getSourceType());
                            intent.putExtra("siteID", favoriteItem.getGroupId());
                            intent.putExtra("bookID", book.getId());
                            intent.putExtra("siteFlag", 1);
                            intent.putExtra("key_primeval_url", msgInfo.act);
                            intent.putExtra("location", favoriteItem.getModifiedTime());
                            intent.putExtra("sectOffset", favoriteItem.getPercent());
                            intent.putExtra("actualOffset", favoriteItem.getChecked());
                            intent.putExtra("isFromRabbitMq", true);
                        }

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // setFlags overwrites instead of adding, so the intent keeps only
                        // FLAG_GRANT_WRITE_URI_PERMISSION, not CLEAR_TOP.
                        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // The title is showMsg when given, otherwise the default new-message text;
                        // the body is realShowMsg.
                        showNotification(NOTIFY_ID, context, context.getString(R.string.app_name),
                                TextUtils.isEmpty(showMsg) ? context.getResources().getString(R.string.note_have_a_msg)
                                        : showMsg, realShowMsg, 0, R.drawable.icon, intent);
                    }

                    // Runs only for live pushes of a parsed book that has pending chapter-push
                    // info.
                    if (needNotify && book != null) {
                        // 尝试推送一章阅读进度
                        ChapterPushInfo pushInfo = ChapterPushScheduler.getPushInfoByBook(book.getId());

                        if (pushInfo != null) {
                            int lastRead = ChapterPushBroadcastReceiver.getLastReadChapter(book);
                            // Index of the last chapter that existed before the new ones; for
                            // example, 120 chapters with 5 new gives 114.
                            int lastPosIdx = pushInfo.chapterCount - pushInfo.newChapterCount - 1;
                            // When the reader has not caught up to the old last chapter, no
                            // chapter is pushed; otherwise pushChapter is tried at that index, and
                            // a failure is recorded in pushFailed.
                            if (lastRead < lastPosIdx) {
                                pushInfo.pushChapterIndex = -1;
                            } else {
                                boolean result = ChapterPushBroadcastReceiver.pushChapter(book, lastPosIdx);
                                if (result) {

                                    pushInfo.pushChapterIndex = lastPosIdx;
                                } else {
                                    // 推送失败
                                    pushInfo.pushChapterIndex = -1;
                                    pushInfo.pushFailed = true;
                                }
                            }
                            // The catalog is fetched in pages of 100, and pageNeed is the 1-based
                            // page holding lastPosIdx; for example, 114 gives page 2 and 250 gives
                            // page 3.
                            int pageCount = 100;
                            int pageNeed = lastPosIdx / pageCount + 1;
                            // The argument order must match the slots ChapterPushTask reads: push
                            // info, page size, page, message, book.
                            new ChapterPushTask().execute(pushInfo, pageCount, pageNeed, msgInfo, book);
                        }
                    }
                } else if (msgInfo.act.startsWith("ndaction:tovoiceplayer")) {
                    // 口袋主播
                    String url = NdAction.ActionUrl.parse(msgInfo.act).getUrl();
                    // A payload that is not a network URL is treated as a bare query string such
                    // as id=7&type=1, appended after a fixed host so getQueryParameter can read
                    // it.
                    Uri build = null;
                    if (URLUtil.isNetworkUrl(url)) {
                        build = Uri.parse(url);
                    } else {
                        // 纯ID串
                        build = Uri.parse("http://www.baidu.com?" + url);
                    }

                    // The intent is null when type is neither "1" nor "2"; no notification is
                    // shown then, nor when needNotify is false.
                    Intent intent = buildVoiceIntent(build.getQueryParameter("id"),
                            build.getQueryParameter("type"), build.getQueryParameter("imgurl"));
                    if (needNotify && intent != null) {
                        showNotification(NOTIFY_ID, context, context.getString(R.string.app_name),
                                TextUtils.isEmpty(showMsg) ? context.getResources().getString(R.string.note_have_a_msg)
                                        : showMsg, realShowMsg, 0, R.drawable.icon, intent);
                    }
                } else if (!msgInfo.act.startsWith("ndaction:")) {
                    // 打开内置浏览器
                    Bundle bundle = new Bundle();
                    // containsFlag tells addBaseParatoUrl whether the URL already carries a query
                    // string.
                    boolean containsFlag = msgInfo.act.contains("?");
                    bundle.putString("code_visit_url", NetWriter.addBaseParatoUrl(msgInfo.act, containsFlag));
                    Intent intent = new Intent(context, ShowInfoBrowserActivity.class);
                    intent.putExtras(bundle);
                    if (needNotify) {
                        showNotification(NOTIFY_ID, context, context.getString(R.string.app_name), context.getResources()
                                .getString(R.string.note_have_a_msg), realShowMsg, 0, R.drawable.icon, intent);
                    }
                }
            }
		}
	}

	/**
	 * Type 1 opens the real-voice player keyed by the id string, and type 2 opens the album player
	 * with the id parsed as a long, where a non-numeric id throws NumberFormatException. Any other
	 * type, null included, yields null.
	 */
	private Intent buildVoiceIntent(String id, String type, String imgUrl) {
		Intent intent = null;
		if (TextUtils.equals(type, "1")) {
			intent = new Intent(context, RealVoiceActivity.class);
			intent.putExtra(RealVoiceActivity.KEY_BOOK_ID, id);
		} else if (TextUtils.equals(type, "2")) {
			intent = new Intent(context, XimalayaPlayerActivity.class);
			intent.putExtra("album_id", Long.parseLong(id));
			intent.putExtra("album", imgUrl);
		}

		return intent;
	}

    /**
     * Replaces only the first anchor with its link text, and only when the anchor's opening tag
     * ends with )>. For example, Hi <a href=(x)>Go</a>! becomes Hi Go!. When no </a> follows,
     * indexOf gives -1 and the end index becomes 3; if that falls before the start, substring
     * throws and the catch returns msg unchanged.
     */
    private String stripAnchorTags(String msg) {
        String realMsg = msg;
        if (!TextUtils.isEmpty(msg)) {
            int anchorIndexStart = msg.indexOf("<a href=");
            if (anchorIndexStart >= 0) {// 存在
                try {
                    int anchorIndexEnd = msg.indexOf("</a>", anchorIndexStart) + 4;
                    String rawAnchor = msg.substring(anchorIndexStart, anchorIndexEnd);
                    int rightPos = rawAnchor.indexOf(")>");
                    if (rightPos > 0) {
                        String content = rawAnchor.substring(rightPos + 2, rawAnchor.length());
                        content = content.replace("</a>", "");
                        realMsg = msg.replace(rawAnchor, content);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return realMsg;
    }

	/**
	 * Private messages addressed to the logged-in user, or with touid 0, go into the main message
	 * database and may raise a notification. Those for another user are stored in that user's own
	 * database, but only when act is empty or a readmsg action. Every exception is caught and
	 * printed, so a failure here never reaches handleMessage.
	 */
	private void storeAndNotify(MsgInfo msgInfo, boolean needNotify, String showMsg) {
		try {
            // 将消息内容中的+号替换为%20
            msgInfo.msg = msgInfo.msg.replace("+", "%20");

		    // Stays 0 when the session lookup throws, so only messages with touid 0 then count as
		    // the current user's.
		    long currentUid = 0;
            
            try {
                currentUid = UserSessionManager.getCurrentSession().getUserId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
		    
			ContentValues values = toContentValues(msgInfo);
            if(msgInfo.touid == currentUid || msgInfo.touid == 0){//属于当前登录用户自己的消息聊天消息
                // store
                DatabaseManager.getMessageDB().addRecvMessage(values, needNotify);
                // ui
                if (null != countListener) {
                    countListener.onMenuItemClick(MSG_COUNT_UPDATED);
                }
                // 是否打开阅读器
                if (!TextUtils.isEmpty(msgInfo.act) && msgInfo.act.startsWith("ndaction:readbyte")) {

                    // notifyNewMessage runs first, and the system notification is shown only when
                    // it reports no in-app handling and needNotify is true.
                    if (!notifyNewMessage(context) && needNotify) {
                        // 外部无处理消息
                        Bundle bundle = new Bundle();

                        bundle.putString("code_visit_url", msgInfo.act);
                        Intent intent = new Intent(context, AppUtil.getActivityClassForStyle(msgInfo.act));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.putExtras(bundle);
                        intent.putExtra("isFromRabbitMq", true);
                        showNotification(
                                PRIVATE_NOTIFY_ID,
                                context,
                                context.getString(R.string.app_name),
                                context.getResources().getString(R.string.note_have_a_msg_from)
                                        + values.getAsString("nick_name")
                                        + context.getResources().getString(R.string.note_private_msg), showMsg, 0,
                                R.drawable.icon, intent);

                    }
                } else {
                    // While skinLoaded is true, ordinary private messages are still stored but
                    // raise no notification and reach no listener.
                    if (!ApplicationInit.skinLoaded) {
                        if (!notifyNewMessage(context) && needNotify) {
                            // 外部无处理消息
                            Intent intent = new Intent();
                            MessageMetaData.Entry messageUser = new MessageMetaData.Entry();
                            messageUser.uid = values.getAsString("uid");
                            // getAsInteger returns null for a missing key, so isVip defaults to 0.
                            messageUser.isVip = values.getAsInteger("isVip") == null ? 0 : values.getAsInteger("isVip");
                            messageUser.headUrl = values.getAsString("head_url");
                            messageUser.nickName = values.getAsString("nick_name");
                            intent.putExtra("message_user", messageUser);
                            // A unique action per notification keeps PendingIntents for different
                            // senders from being treated as equal and merged.
                            intent.setAction("" + System.currentTimeMillis());

                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            intent.setClass(context, SmsDetailActivity.class);
                            intent.putExtra("isFromRabbitMq", true);
                            showNotification(
                                    PRIVATE_NOTIFY_ID,
                                    context,
                                    context.getString(R.string.app_name),
                                    context.getResources().getString(R.string.note_have_a_msg_from) + messageUser.nickName
                                            + context.getResources().getString(R.string.note_private_msg), showMsg, 0,
                                    R.drawable.icon, intent);
                        }
                    }
                }      
            }else if(TextUtils.isEmpty(msgInfo.act) || msgInfo.act.startsWith("ndaction:readmsg")){//其他用户的私信消息保存到本地
                // Per-recipient database named from touid, closed right after the insert.
                MessageMetaDBHelper messageMetaDBHelper = new MessageMetaDBHelper(msgInfo.touid +"");
                messageMetaDBHelper.addRecvMessage(values, needNotify);
                messageMetaDBHelper.close();
            }
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the string is not valid JSON; missing keys become 0 or the empty string
	 * because the opt getters supply defaults.
	 */
	public ProtocolData.MsgInfo parseMsgInfo(String jsonString) {
		MsgInfo msgInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			msgInfo = ProtocolData.getInstance().new MsgInfo();
			msgInfo.msgid = jsonObject.optLong("msgid");
			msgInfo.uid = jsonObject.optLong("uid");
			msgInfo.touid = jsonObject.optLong("touid");
			msgInfo.nick = jsonObject.optString("nick");
			msgInfo.head = jsonObject.optString("head");
			msgInfo.msg = jsonObject.optString("msg");
			msgInfo.ts = jsonObject.optString("ts");
			msgInfo.type = jsonObject.optInt("type");
			msgInfo.act = jsonObject.optString("act");
			msgInfo.ts2 = jsonObject.optLong("ts2");
			msgInfo.source = jsonObject.optInt("source");
            msgInfo.isvip = jsonObject.optInt("isvip");
        } catch (JSONException e) {
			e.printStackTrace();
		}

		return msgInfo;
	}

	/**
	 * Maps MsgInfo fields to message-table columns and sets send_success, is_reply, show_time and
	 * is_read to fixed values for a received message. ts_long holds ts parsed with the message
	 * time format.
	 */
	private ContentValues toContentValues(MsgInfo msgInfo) {
		ContentValues values = new ContentValues();

		values.put("uid", msgInfo.uid);
		values.put("nick_name", msgInfo.nick);

		values.put("head_url", msgInfo.head);

		values.put("msg", msgInfo.msg);
		values.put("ts", msgInfo.ts);
		values.put("msgid_s", msgInfo.msgid);

		values.put("type", msgInfo.type);
		values.put("act", msgInfo.act);

		// 设置默认值
		values.put("send_success", Boolean.TRUE);

		values.put("is_reply", Boolean.FALSE);
		values.put("show_time", false);
		values.put("is_read", false);

		values.put("type", msgInfo.type);
		values.put("act", msgInfo.act);

		values.put("ts_long",
				AppUtil.parseDateToMillis(msgInfo.ts, MessageMetaDBHelper.MESSAGE_TIME_FORMAT));
		values.put("ts1", msgInfo.ts2);
		values.put("isVip", msgInfo.isvip);

		return values;
	}

	// 通知应用程序有新消息
	private boolean notifyNewMessage(Context context) {
        // Returns false without calling listeners unless push or the media button has been
        // initialized. Otherwise every non-null listener is called and the result is true, which
        // tells storeAndNotify the message was handled in-app.
        if (!ApplicationInit.pushInitialized && !ApplicationInit.mediaButtonRegistered) {
			return false;
		}
        boolean hasCode = true;
        if (hasCode && listeners != null) {
            for (NewMessageListener listener : listeners) {
                if (null != listener) {
                    listener.onNewMessageReceive();
                }
            }
        }
        return hasCode;
    }

	/**
	 * Posts an auto-cancelling notification with the default sound; posting again under the same
	 * id replaces the earlier one.
	 */
	private void showNotification(int notificationId, Context context, String tickerText, String title, String content,
			int IconCount, int iconid, Intent intent) {
		NotificationManager mNotification = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(iconid, tickerText, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		// Request code 0 with FLAG_UPDATE_CURRENT reuses an existing PendingIntent for an equal
		// intent and swaps in the new extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, title, content, contentIntent);
		mNotification.notify(notificationId, notification);
	}

	public void addListener(NewMessageListener listener) {
		listeners.add(listener);
	}

	public void removeListener(NewMessageListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Requests the message list over the network and feeds each entry to handleMessage with
	 * notifications off, so fetched messages are stored but raise no system notification. Errors
	 * are printed and swallowed.
	 */
	public void fetchMessages() {
		try {
			NetWriter netWriter = new NetWriter();
			String url = netWriter.url(3011);
			NetDataLoader loader = new NetDataLoader(Looper.getMainLooper());
			ProtocolData.Response_3011 response_3011 = loader.fetch(NetDataLoader.DataType.ACT,
					7001, url.toString(), ProtocolData.Response_3011.class);
			if (null != response_3011) {
			    if(null != response_3011.msgList && response_3011.msgList.size()>0){
	                List<MsgInfo> msgs = response_3011.msgList;
	                for (MsgInfo msgInfo : msgs) {
	                    handleMessage(msgInfo, false, "");
	                }
			    }
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleared whether the fetch succeeds or throws.
			loading = false;
		}
	}
}
