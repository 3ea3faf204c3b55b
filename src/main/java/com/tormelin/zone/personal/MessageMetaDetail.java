/*
 * Shows the signed-in user's message conversations as a MetaDetail page. Rows are read from a
 * message database helper on a background thread and handed to a MessageAdapter. The list sits
 * inside a RefreshGroup, which shows a "no messages" view instead when there are no rows. Tapping
 * a row marks it read and opens SmsDetailActivity for a result, and the returned entry is moved to
 * the top. A long press offers deleting one conversation or all of them. The field list holds the
 * rows and is replaced or edited by loads, deletions and results, while a boolean under
 * CHAT_REFRESH in the CHAT_REFRESH preferences tells notifyDataChange to reload from the database.
 */
package com.tormelin.zone.personal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.bookshelf.usergrade.SmsDetailActivity;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.personal.adapter.MessageAdapter;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.util.List;

public class MessageMetaDetail extends MetaDetail {
	
	private View panelMetaDetail;
	
	private RefreshGroup refreshGroup;
	
	private ListView listView;
	
	MessageAdapter adapter;
	
	MessageMetaDBHelper dbHelper;
	
	/**
	 * Rows last loaded or edited here: replaced by getMainList results, and edited in place by
	 * delMessage and activityResult before the adapter is refreshed.
	 */
	List<MessageMetaData.Entry> list;
	/**
	 * Holder of the last long-pressed row; the dialog's click handler reads it later, and a long
	 * press on a view without a holder tag leaves the earlier value in place.
	 */
	MessageAdapter.MessageViewHolder holder;
	
	private BaseNdData.Pagination pageInfo;
	
	/**跳去Detail传递信息*/
	public static final String KEY_CODE_ACCOUNT = "account";
	public static final String KEY_CODE_NICKNAME = "nickname";
	public static final String KEY_CODE_SEX = "sex";
	public static final String KEY_CODE_VIPLV = "viplv";
	public static final String KEY_CODE_EXPLV = "explv";
	public static final String KEY_CODE_AVATAR_URL = "avatar";
	public static final String KEY_CODE_EXPIMG = "expImg";
	public static final String KEY_CODE_MORE_LINK = "more_link";
	public static final String KEY_CODE_MSG_JUMP = "msg_jump";
	public static final String KEY_CODE_BOOK_PAIR = "book_pair";
	public static final String KEY_CODE_IS_VIP = "isVip";
	public static final String KEY_CODE_USER_ID = "user_id";

	
	/**
	 * Request code for opening SmsDetailActivity; activityResult claims only this code and passes
	 * every other code to the superclass.
	 */
	public static final int KEY_CODE_DETAIL = 15905;
	
	/** 回传数据 */
	public final static String KEY_CODE_NEED_NOTIFY = "need_notify";

	/**
	 * Returned under KEY_CODE_NEED_NOTIFY in finish; initData sets it to false and nothing in this
	 * class changes it.
	 */
	private boolean isBackNeedNotify;
	
	/**
	 * Item id that optionsItemSelected treats as "clear every conversation"; createOptionsMenu
	 * here adds no items of its own.
	 */
	private final static int MENU_CLEAR = 1000;

	/**通知主页面聊天状态刷新*/
	public static final String SP = "CHAT_REFRESH";
	/**
	 * A true boolean stored under key CHAT_REFRESH makes notifyDataChange reload; the file is
	 * cleared on create, on save-state and on finish, so an old flag is not acted on later.
	 */
	private SharedPreferences sp;
	
	@Override
	public Meta getMeta() {
		return Meta.message;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initData must run first because initView binds the adapter and uses the dbHelper that
		// initData creates.
		initData();
		initView();
		
		sp = activity.getSharedPreferences(SP, Activity.MODE_PRIVATE);
		sp.edit().clear().commit();
	}

	@Override
	public void remuse() {
		// Every resume reloads the list from the database before the base hook runs, and the base
		// hook does nothing.
		getChatListAndShow();
		super.remuse();
	}
	
	@Override
	public void notifyDataChange() {
		// Acts only when another screen has stored true under CHAT_REFRESH; the reload runs on the
		// calling thread, and the clear afterwards makes one flag cause exactly one reload.
		if(sp.getBoolean(SP, false)) {
			list = dbHelper.getMainList();
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			sp.edit().clear().commit();
		}
	}
	
	/**
	 * 在子线程操作DB后，在主线程更新UI
	 */
	private void getChatListAndShow() {
		// The database read runs in doInBackground off the main thread; onPostExecute runs on the
		// main thread, so the adapter and the views are only touched there.
		new AsyncTask<Void, Void, List<MessageMetaData.Entry>>() {
			
			@Override
			protected List<MessageMetaData.Entry> doInBackground(Void... params) {
				if(dbHelper == null)
				  dbHelper = DatabaseManager.getMessageDB();
				// The pending callback goes to getMainList and is then cleared, so only the first
				// load after creation receives it and later loads pass null.
				list = dbHelper.getMainList(call);
				call = null;
				return list;
			}
			
			@Override
			protected void onPostExecute(List<MessageMetaData.Entry> result) {
				// A null result leaves the adapter as it was, but the blocked-user request below
				// is still sent.
				if(result != null) {
					synchronized (adapter) {
						adapter.setList(result);
						adapter.notifyDataSetChanged();
						// showEmptyView reads the field list, which doInBackground set to this
						// same result.
						showEmptyView();
					}
				}
				
				/**请求屏蔽用户列表*/
				String url = new NetWriter().url(41004);
				NetDataLoader mDataLoader=new NetDataLoader();
				mDataLoader.fetchAsync(NetDataLoader.DataType.ACT, 41004, url, ProtocolData.GetBanUserListResponse.class, null,null,new PullListener<ProtocolData.GetBanUserListResponse>() {

					@Override
					public void onPulled(int protocolType, ProtocolData.GetBanUserListResponse response,NetDataLoader.LoadOptions loadOption) {
						if(response!=null){
							// Only resultState 10000 is treated as success and updates the
							// database; any other state is just logged.
							if (response.resultState == 10000) {
								if(dbHelper == null)
								dbHelper = DatabaseManager.getMessageDB();
								dbHelper.resetAllBlank(response.userList);								
							}else{
								Log.e("ReaderApp", "pullNdData 41004 error:" + response.resultState);
							}
						}
					}
				    @Override
					public void onError(int protocolType, int errorCode,NetDataLoader.LoadOptions loadOptions) {
						Log.e("TextViewActivity", "pullNdData 41004 errorCode:" + errorCode);
					}
				}, true);
			}
			
		}.execute();
		
	}
	
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Returns true only when the dialog is shown, so a long press with no usable entry
			// falls through to the list's default handling.
			boolean isConsumed = false;
			Object tag = view.getTag();
			if(null != tag && tag instanceof MessageAdapter.MessageViewHolder) {
				holder = (MessageAdapter.MessageViewHolder)tag;
			}
			if(null != holder && null != holder.entry) {
				ChoiceDialog.ChoiceDialogBuilder builder = new ChoiceDialog.ChoiceDialogBuilder(activity, R.style.new_dialog, true);
				// Index 0 of the sms_detail_menu array deletes this conversation and index 1
				// deletes all of them, so the order of that array resource must match these
				// constants.
				builder.setItems(R.array.sms_detail_menu, new android.content.DialogInterface.OnClickListener() {
					
					/**删除当前消息*/
					private static final int WHH_DELETE_CURR_MESSAGE = 0;
					/**删除全部消息*/
					private static final int WHH_DELETE_ALL_MESSAG = 1;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// holder is a field read when the user taps an item, so it is checked
						// again here.
						if(null != holder && null != holder.entry) {
							if(which == WHH_DELETE_CURR_MESSAGE) {
								delMessage(holder.entry, 0);
							}
							else if(which == WHH_DELETE_ALL_MESSAG) {
								delMessage((MessageMetaData.Entry)null,1);
							}
						}
					}
				});
				ChoiceDialog mOptionDialog = builder.create();
				mOptionDialog.show();
				isConsumed = true;
			}
			return isConsumed;
		}
	};

	/**
	 * 删除消息
	 * @param entry					当前要删除的消息，menu为1时为null
	 * @param menu					为1时清空全部消息，否则删除当前消息
	 */
	public void delMessage(MessageMetaData.Entry entry,int menu) {
			// With menu 1, deleteMsg(null) is used for clear-all and the list is reloaded from the
			// database. Any other value deletes by entry.uid and removes the entry from memory
			// without a reload; for example, entry e with list [a, e, b] leaves [a, b].
			switch(menu){
			case 1:
				dbHelper.deleteMsg(null);
			  list = dbHelper.getMainList();
			  break;
			default:
				if(null != entry) {
				dbHelper.deleteMsg(entry.uid);
				}
				if(list != null && list.contains(entry))
				  list.remove(entry);
				break;
			}
		  // Both branches refresh the adapter and the empty view on the calling thread.
		  adapter.setList(list);
		  adapter.notifyDataSetChanged();
			
		showEmptyView();
	}
	
	
	@Override
	public void skinChanged() {
		super.skinChanged();
	}
	
	@Override
	public void saveInstanceState(Bundle outState) {
		sp.edit().clear().commit();
		super.saveInstanceState(outState);
	}
	
	@Override
	public void pause() {
		super.pause();
	}
	
	@Override
	public void destroy() {
		super.destroy();
		// Pending loads are dropped so no result reaches the destroyed views.
		if (mMetaDetailPullover != null) {
			mMetaDetailPullover.destroy();
		}
		if (mDrawablePullover != null) {
			// Setting the field to null makes the inherited finish skip its holder-cache release
			// after this.
			mDrawablePullover.releaseHolderCache();
			mDrawablePullover.releaseResource();
			mDrawablePullover.destroy();
			mDrawablePullover=null;
		}
		/**回收所有表情 */
		Smileyhelper.getInstance().recycleDrawables();
		
	}
	
	@Override
	public boolean activityResult(int requestCode, int resultCode, Intent data) {
		boolean isConmused = false;
		// Every result with this request code is consumed, cancelled ones included; only RESULT_OK
		// is read for the lastSendEntry extra.
		if(requestCode == KEY_CODE_DETAIL) {
			isConmused = true;
			if(resultCode == Activity.RESULT_OK) {
				MessageMetaData.Entry entry = (MessageMetaData.Entry) data.getSerializableExtra("lastSendEntry");
				// The first row with the returned uid is removed and the returned entry is
				// inserted at index 0. For example, [a, b, c] with b' sharing b's uid gives [b',
				// a, c], and an entry with a new uid is simply put in front.
				if(entry != null && this.list != null){
					for(int i=0; i<list.size(); i++){
						MessageMetaData.Entry et = list.get(i);
						if(et.uid.equals(entry.uid)){
							list.remove(i);
							break;
						}
					}
					list.add(0, entry);
				}
			}
			if(adapter!=null)
			  adapter.notifyDataSetChanged();
		}
		return isConmused || super.activityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void finish() {
		sp.edit().clear().commit();
		if (activity != null) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra(MetaDetail.CODE_META, getMeta());
			returnIntent.putExtra(KEY_CODE_NEED_NOTIFY, isBackNeedNotify);
			activity.setResult(Activity.RESULT_OK);
		}
		super.finish();
	}
	
	@Override
	public boolean createOptionsMenu(Menu menu) {
	       return true;
	}

	@Override
	public boolean prepareOptionsMenu(Menu menu) {
		return super.prepareOptionsMenu(menu);
	}
	
	@Override
	public boolean optionsItemSelected(MenuItem item) {
		boolean isConmused = false;
		switch (item.getItemId()) {
		// Clears every conversation, the same as "delete all" in the long-press dialog.
		case MENU_CLEAR:
			isConmused = true;
			delMessage((MessageMetaData.Entry)null,1);
			break;
		}
		return isConmused || super.optionsItemSelected(item);
	}


	
	@Override
	public View getView() {
		return panelMetaDetail;
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		pageInfo = new BaseNdData.Pagination();
		pageInfo.pageIndex = 1;
		// The shared drawable loader is given to the adapter for row images; destroy releases it.
		mDrawablePullover = DrawablePullerProvider.getInstance();
		adapter = new MessageAdapter(activity);
		adapter.setDrawablePullover(mDrawablePullover);
		
		// The helper is keyed by the user id as a string; getUid returns 0 when nobody is logged
		// in, so the key is then "0".
		dbHelper = new MessageMetaDBHelper(getUid()+"");
		
		holder = null;
		isBackNeedNotify = false;
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_2, null);
		
		refreshGroup = (RefreshGroup) panelMetaDetail.findViewById(R.id.refreshGroup);
		refreshGroup.setMode(0);
		refreshGroup.hideErrorView();
		
		panelMetaDetail.findViewById(R.id.tv_title).setVisibility(View.GONE);
		listView = (ListView) panelMetaDetail.findViewById(R.id.lv_more);
		listView.setFastScrollEnabled(true);
		listView.setSelector(activity.getResources().getDrawable(R.color.transparent));
		listView.setDivider(activity.getResources().getDrawable(R.color.transparent));
		listView.setDividerHeight(0);
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnItemLongClickListener(onItemLongClickListener);
		listView.setFooterDividersEnabled(true);
		// The cast requires the list's parent in usergrade_type_2 to be a FrameLayout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
		params.gravity = Gravity.TOP;
		params.topMargin = 0;
		listView.setLayoutParams(params);
		listView.setAdapter(adapter);
		
		// initData has already set dbHelper during onCreate; this is a fallback for when it is
		// null.
		if(dbHelper == null)
		  dbHelper = DatabaseManager.getMessageDB();
		// First load; remuse loads again each time the page resumes.
		getChatListAndShow();
	}
	
	/**
	 * 显示没有内容的View
	 */
	final void showEmptyView() {
		// A null list and an empty list both count as empty: the list is then hidden and the error
		// view shows meta_message_none.
		boolean isEmpty = true;
		if (list != null && !list.isEmpty() ) {
			isEmpty = false;
		}
		
		if (isEmpty == false) {
			if (listView != null) {
				listView.setVisibility(View.VISIBLE);
				if (refreshGroup != null) {
					refreshGroup.hideErrorView();
				}
			}
		} else {
			if (listView != null) {
				listView.setVisibility(View.GONE);
			}
			if (refreshGroup != null) {
				refreshGroup.setErrorMessage(activity.getString(R.string.meta_message_none));
				refreshGroup.showErrorView();
			}
		}
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The tap is handled only when AppUtil.checkClickInterval accepts this view's hash
			// code with 1000.
			if (AppUtil.checkClickInterval(view.hashCode(), 1000)) {
				MessageAdapter.MessageViewHolder holder = (MessageAdapter.MessageViewHolder) view.getTag();
				
				/**设置未读状态为已读，取消红点提示*/
				dbHelper.setReadState(holder.entry.uid);
				holder.num.setVisibility(View.GONE);
				
				Intent intent = new Intent(activity,SmsDetailActivity.class);
				// noRead is set before the entry is put into the intent, so the detail screen
				// receives it already marked read.
				holder.entry.noRead = -1;
				intent.putExtra("message_user", holder.entry);
				// The current session's own id, nickname and avatar travel under the KEY_CODE_*
				// keys alongside the conversation entry.
				String user_id = UserSessionManager.getCurrentSession().getUserId() + "";
				String nickName = UserSessionManager.getCurrentSession().getNickName();
				String userAvatar = UserSessionManager.getCurrentSession().getUserHeadImg();
				intent.putExtra(KEY_CODE_USER_ID, user_id);
				intent.putExtra(KEY_CODE_NICKNAME, nickName);
				intent.putExtra(KEY_CODE_AVATAR_URL, userAvatar);
				activity.startActivityForResult(intent, KEY_CODE_DETAIL);
			}
		}

	};
	
	/**
	 * Opens the detail screen with the same extras as a tap, but does not mark the row read in the
	 * database; getMainList receives it on the first load only.
	 */
	Callback call = new Callback() {
		
		@Override
		public void callback(MessageMetaData.Entry entry) {
			Intent intent = new Intent(activity,SmsDetailActivity.class);
				entry.noRead = -1;
				intent.putExtra("message_user", entry);
				String user_id = UserSessionManager.getCurrentSession().getUserId() + "";
				String nickName = UserSessionManager.getCurrentSession().getNickName();
				String userAvatar = UserSessionManager.getCurrentSession().getUserHeadImg();
				intent.putExtra(KEY_CODE_USER_ID, user_id);
				intent.putExtra(KEY_CODE_NICKNAME, nickName);
				intent.putExtra(KEY_CODE_AVATAR_URL, userAvatar);
			activity.startActivityForResult(intent, KEY_CODE_DETAIL);
		}
	};
	
	interface Callback {
		public void callback(MessageMetaData.Entry entry);
	}
}
