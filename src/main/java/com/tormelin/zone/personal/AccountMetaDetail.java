/*
 * Shows the signed-in user's account page. It builds its view once in onCreate, fills in the
 * account name from the current session, and then starts an asynchronous GetUserInfoResponse fetch
 * through mMetaDetailPullover. A pull on the header sends the same request again. Replies go to
 * retractListener, which reveals the content and the recharge button on success, or shows the
 * error view and a toast. The fields future and isOverdue tie each request to its callback. The
 * table builders turn entry lists into LinearLayout rows and stack a row vertically when its
 * measured text would not fit the screen width.
 */
package com.tormelin.zone.personal;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.util.AppUtil;
import com.tormelin.common.ToastUtils;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * A MetaDetail of kind Meta.accound whose view tree, built in initView, is the one getView
 * returns.
 */
public class AccountMetaDetail extends MetaDetail {
	/**
	 * Holds the last body that onPulled received for request code 1002, whatever its resultState
	 * was; initData resets it to null.
	 */
	ProtocolData.GetUserInfoResponse ndAccoundData;
	/**
	 * Passed as the last argument of fetchAsync. It is set to true just before each request and
	 * set back to false by both listener callbacks.
	 */
	boolean isOverdue;

	/**
	 * Handle of the user-info request still in flight. The refresh listener and destroy cancel it
	 * with interruption, and onPulled clears it.
	 */
	Future<?> future;
	/**
	 * Request code for the user-info fetch. It stays -1 until onCreate sets it, and onPulled
	 * accepts only replies whose code is 1002.
	 */
	int qt = -1;

	@Override
	public MetaDetail.Meta getMeta() {
		return Meta.accound;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData();
		// The views exist before the request is issued, so the listener callbacks can find the
		// widgets they update.
		initView();

		//////////////////加载数据
		qt = 1002;
		// Without a pullover no request is made, and the content stays hidden as initView left it.
		if (this.mMetaDetailPullover != null) {
			String cacheName = this.mMetaDetailPullover.buildCacheName(NetDataLoader.DataType.QT,
					qt, null, null, ProtocolData.GetUserInfoResponse.class);
			isOverdue = true;
			String netUrl = MetaDetailHelper.getUrl(1001, null);
			future = this.mMetaDetailPullover.fetchAsync(NetDataLoader.DataType.QT, qt,
					netUrl, ProtocolData.GetUserInfoResponse.class, null, cacheName, retractListener, isOverdue);
			// The waiting indicator is hidden again by whichever listener callback runs first.
			showWaitting();
		}
	}

	protected View panelMetaDetail;
	ScrollView sv_more;
	RefreshGroup refreshGroup;
	private TextView tv_account;
	TextView tv_total;
	private LinearLayout panel_account;
	Button btn_bottom;
	private TextView title_point;
	private LinearLayout panel_point;
	LinearLayout title_reward_coin;
	LinearLayout panel_reward_coin;
	
	private ArrayList<AccoundEntry> accountEntryList;
	private ArrayList<IntegralEntry> pointsEntryList;

	private void initData() {
		ndAccoundData = null;
		isOverdue = false;
		accountEntryList = new ArrayList<AccoundEntry>();
		pointsEntryList = new ArrayList<IntegralEntry>();
	}

	@Override
	public void remuse() {
		super.remuse();
	}

	@Override
	public void skinChanged() {
		super.skinChanged();
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void finish() {
		super.finish();

	}
	
	@Override
	public void destroy() {
		super.destroy();
		// Interrupts a fetch that has not finished yet, before the pullover itself is released.
		if (null != future && !future.isDone()) {
			future.cancel(true);
			future = null;
		}
		
		if (this.mMetaDetailPullover != null) {
			this.mMetaDetailPullover.destroy();
			// With the pullover set to null, a later header refresh skips both the cancel step and
			// the new fetch, because onRefresh checks for null.
			this.mMetaDetailPullover = null;
		}
	}

	@Override
	public View getView() {
		return panelMetaDetail;
	}

	private void initView() {
		panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_1, null);

		sv_more = (ScrollView) panelMetaDetail.findViewById(R.id.sv_more);
		// The scroll content and, further down, the recharge button stay hidden until a reply with
		// resultState 10000 shows them.
		sv_more.setVisibility(View.GONE);
		
		refreshGroup = (RefreshGroup) panelMetaDetail.findViewById(R.id.refreshGroup);
		refreshGroup.setMode(3);
		refreshGroup.hideErrorView();
		// A pull on the header runs onHeaderViewRefreshListener, which sends the user-info request
		// again.
		refreshGroup.setOnHeaderViewRefreshListener(onHeaderViewRefreshListener);

		tv_account = (TextView) panelMetaDetail.findViewById(R.id.tv_account);
		// Shows the account name from the session at once, before any network reply arrives.
		updateUserId();
		tv_total = (TextView) panelMetaDetail.findViewById(R.id.tv_total);
		tv_total.setVisibility(View.GONE);
		
		panel_account = (LinearLayout) panelMetaDetail.findViewById(R.id.panel_account);
		
		btn_bottom = (Button) panelMetaDetail.findViewById(R.id.btn_bottom);
		btn_bottom.setText(R.string.usergrade_account_btn);
		btn_bottom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_recharge, 0, 0, 0);
		// Leaves a 5 dp gap, converted to pixels, between the recharge icon and the button text.
		int padding = AppUtil.dpToPx(5.0F);
		btn_bottom.setCompoundDrawablePadding(padding);
		btn_bottom.setVisibility(View.GONE);
		btn_bottom.setOnClickListener(listener);
		
		title_point = (TextView) panelMetaDetail.findViewById(R.id.title_point);
		title_point.setText(activity.getString(R.string.usergrade_points_label));
		title_point.setVisibility(View.GONE);
		panel_point = (LinearLayout) panelMetaDetail.findViewById(R.id.panel_point);
		title_reward_coin = (LinearLayout) panelMetaDetail.findViewById(R.id.title_reward_coin);
		panel_reward_coin = (LinearLayout) panelMetaDetail.findViewById(R.id.panel_reward_coin);
		title_reward_coin.setVisibility(View.GONE);
		panel_reward_coin.setVisibility(View.GONE);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btn_bottom: {//账户充值
				// The recharge button starts the login flow through the action router.
				NdActionRouter.create(activity).startLogin();
				break;
			}
			}
		}
	};
	
	private RefreshGroup.RefreshListener onHeaderViewRefreshListener = new RefreshGroup.RefreshListener() {
		@Override
		public void onRefresh() {
			// A manual refresh first cancels the pending future and the pullover's requests, then
			// repeats the fetch that onCreate made.
			if (null != future && !future.isDone()) {
				future.cancel(true);
				future = null;
			}
			
			if (AccountMetaDetail.this.mMetaDetailPullover != null) {
				AccountMetaDetail.this.mMetaDetailPullover.cancelRequests();
			}
			
			if (AccountMetaDetail.this.mMetaDetailPullover != null) {
				isOverdue = true;
				// As in onCreate, the user info comes from 1001; qt (1002) tags the reply and its cache.
				String netUrl = MetaDetailHelper.getUrl(1001, null);
				String cacheName = AccountMetaDetail.this.mMetaDetailPullover.buildCacheName(
						NetDataLoader.DataType.QT, qt, null, null,
						ProtocolData.GetUserInfoResponse.class);
				future = mMetaDetailPullover.fetchAsync(NetDataLoader.DataType.QT, qt,
						netUrl, ProtocolData.GetUserInfoResponse.class, null, cacheName, retractListener,
						isOverdue);
			}
		}
		
		@Override
		public void onScrollChanged(int currentPosY) {
		}
	};
	
	/**
	 * Takes the user-info reply or error for both the first load and header refreshes, and ends
	 * any refresh animation in either case.
	 */
	PullListener<ProtocolData.GetUserInfoResponse> retractListener = new PullListener<ProtocolData.GetUserInfoResponse>() {
		@Override
		public void onPulled(int what, ProtocolData.GetUserInfoResponse data,
				NetDataLoader.LoadOptions options) {
			hideWaitting();
			if (refreshGroup != null && refreshGroup.isRefreshing()) {
				refreshGroup.finishRefresh();
			}
			// A reply counts only when its code is 1002 and it has a body; otherwise the error
			// view is shown. If the body's resultState is not 10000, neither the content nor the
			// error view changes.
			if (what == 1002 && null != data) {
				ndAccoundData = data;
				if (ndAccoundData.resultState == 10000) {//获取用户信息成功
					if (null != refreshGroup && refreshGroup.isErrorViewShowing()) {
						refreshGroup.hideErrorView();
					}
					
					if (null != btn_bottom) {
						btn_bottom.setVisibility(View.VISIBLE);
					}
					
					if (null != sv_more) {
						sv_more.setVisibility(View.VISIBLE);
					}
					// Reads the session again, because the account may have changed since initView
					// filled the name.
					updateUserId();
					if (null != tv_total) {
						tv_total.setText(activity.getString(R.string.usergrade_my_overage));
					}
				}
			} else {
				// 提示连接错误
				showErrorView();
			}
			// Gets ready for the next request by clearing the flag and the finished future.
			isOverdue = false;
			future = null;
		}

		@Override
		public void onError(int what, int errorCode,
				NetDataLoader.LoadOptions options) {
			hideWaitting();
			if (refreshGroup != null && refreshGroup.isRefreshing()) {
				refreshGroup.finishRefresh();
			}
			// Any load error hides the content and the button, shows the error view and raises a
			// toast.
			showErrorView();
			isOverdue = false;
		}
	};

	/**
	 * Shows the current session's account name, or an empty string when there is no session or no
	 * account. It returns early if initView has not yet bound tv_account.
	 */
	final void updateUserId() {
		if (tv_account == null)
			return;

		String account = "";
		UserInfo2 userInfo = UserSessionManager.getCurrentSession();
		if (userInfo != null) {
			account = userInfo.getAccount();
		}
		tv_account.setText(TextUtils.isEmpty(account) ? "" : account);
	}
	
	/**
	 * totalWidth大于屏幕宽度，或与screenWidth的差值小于3像素时返回true
	 * **/
	private boolean rangeMarginError(int totalWidth, int screenWidth) {
		// Example: with a screen width of 1080, a total of 1078 gives true (difference 2 < 3),
		// 1070 gives false, and 1100 gives true.
		return (totalWidth > screenWidth
				|| (totalWidth <= screenWidth && (screenWidth - totalWidth) < 3));
	}

	/**
	 * Rebuilds the layout from the entries. Old rows are removed first, so a null or empty list
	 * leaves the layout empty and without the rounded background. Each entry inflates one row, and
	 * a 1 px line separates consecutive rows, with none after the last. The method is synchronized
	 * on this page.
	 */
	private synchronized void createAccountTableLayout(LinearLayout layout, ArrayList<AccoundEntry> entries) {
		if (layout == null)
			return;
		layout.removeAllViews();

		if (entries == null || entries.isEmpty())
			return;

		layout.setBackgroundResource(R.drawable.item_radius_bg);

		int listSize = entries.size();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 显示layout,
		for (int i = 0; i < listSize; i++) {
			AccoundEntry entry = entries.get(i);
			View view = View.inflate(activity, R.layout.meta_account_item, null);

			TextView tv_name = (TextView) view.findViewById(R.id.name);
			tv_name.setText(entry.title);
			// A row whose title contains the gift label gets the gift coin icon.
			if(entry.title.contains(activity.getString(R.string.usergrade_gift))) {//显示赠币图标
				((ImageView) view.findViewById(R.id.imgv)).setImageResource(R.drawable.gift_coin);
			}
			TextView tv_coin = (TextView) view.findViewById(R.id.coin);
			// The float amount is cut to an int, so 12.9 is shown as 12.
			tv_coin.setText(Integer.toString((int) entry.coin));

			TextView tv_more = (TextView) view.findViewById(R.id.url);
			if (!TextUtils.isEmpty(entry.url)) {
				// On the device model matched by isNeedToAdapt, the link text may wrap over
				// several lines.
				if (isNeedToAdapt()) {
					tv_more.setSingleLine(false);
				}
				tv_more.setVisibility(View.VISIBLE);
				ViewHelper.setHtmlText(activity, tv_more, entry.url);
				
				// Adding 0.5 before the int cast rounds the pixel size to the nearest whole pixel.
				final int leftMargin = (int) (AppUtil.applyDimensionUnit(
						TypedValue.COMPLEX_UNIT_DIP, 10.0F) + 0.5);
				final int rightMargin = leftMargin;
				final int centerMargin = (int) (AppUtil.applyDimensionUnit(
						TypedValue.COMPLEX_UNIT_DIP, 5.0F) + 0.5);
				final int imageWidth = (int) (ApplicationInit.appContext.getResources()
						.getDimension(R.dimen.size_meta_coin) + 0.5);
				// Estimates the row width: each 10 dp side margin is counted twice, plus two 5 dp
				// gaps, the icon width and three measured text widths. At 2 px per dp the fixed
				// part is (20+20)*2 + 2*10 = 100 px.
				int totalWidth = ((leftMargin + rightMargin) * 2 + 2 * centerMargin)
						+ (int) (tv_name.getPaint().measureText(tv_name.getText().toString()) + 0.5)
						+ imageWidth
						+ (int) (tv_coin.getPaint().measureText(tv_coin.getText().toString()) + 0.5)
						+ (int) (tv_more.getPaint().measureText(tv_more.getText().toString()) + 0.5);
				int screenWidth = ApplicationInit.appContext.getResources().getDisplayMetrics().widthPixels;

				// When the estimate comes within 3 px of the screen width or goes past it, the
				// row's container stacks its children vertically, so the link text moves under the
				// rest.
				if (rangeMarginError(totalWidth, screenWidth)) {
					View tmp = (View) tv_more.getParent();
					if (tmp != null && tmp instanceof LinearLayout) {
						((LinearLayout) tmp).setOrientation(LinearLayout.VERTICAL);
					}
				}
			} else {
				tv_more.setVisibility(View.GONE);
			}

			layout.addView(view, lp);
			// Adds a separator only between rows, so n entries get n-1 lines.
			if (i < listSize - 1) {
				LinearLayout line = new LinearLayout(activity);
				line.setBackgroundResource(R.drawable.line_v);
				line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
				layout.addView(line);
			}
		}
	}

	/**
	 * Follows the same clear-then-rebuild and separator rules as the account table, but each row
	 * shows the title and grade together and has no icon or coin column.
	 */
	private synchronized void createPointsTableLayout(LinearLayout layout,
			ArrayList<IntegralEntry> entries) {
		if (layout == null)
			return;
		layout.removeAllViews();

		if (entries == null || entries.isEmpty())
			return;

		layout.setBackgroundResource(R.drawable.item_radius_bg);

		int listSize = entries.size();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 显示layout,
		for (int i = 0; i < listSize; i++) {
			IntegralEntry entry = entries.get(i);
			View view = View.inflate(activity, R.layout.meta_points_item, null);

			TextView tv_name = (TextView) view.findViewById(R.id.title);

			// The title and grade are joined into one string. The first span colors the title
			// characters dark gray and the second colors the grade characters black; for example,
			// a 2-character title and a 1-character grade give spans [0,2) and [2,3).
			SpannableString ss = new SpannableString(entry.title + entry.grade);
			ss.setSpan(
					new ForegroundColorSpan(ApplicationInit.appContext.getResources().getColor(
							R.color.uniform_dark_gray)), 0, entry.title.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(
					new ForegroundColorSpan(ApplicationInit.appContext.getResources().getColor(
							R.color.common_black)), entry.title.length(),
					(entry.title + entry.grade).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_name.setText(ss);

			TextView tv_more = (TextView) view.findViewById(R.id.url);
			if (!TextUtils.isEmpty(entry.url)) {
				if (isNeedToAdapt()) {
					tv_more.setSingleLine(false);
				}
				tv_more.setVisibility(View.VISIBLE);
				
				ViewHelper.setHtmlText(activity, tv_more, entry.url);
				
				final int leftMargin = (int) (AppUtil.applyDimensionUnit(
						TypedValue.COMPLEX_UNIT_DIP, 10.0F) + 0.5);
				final int rightMargin = leftMargin;
				// Only the doubled side margins and the two measured text widths count here,
				// because these rows have no icon or center gaps.
				int totalWidth = ((leftMargin + rightMargin) * 2)
						+ (int) (tv_name.getPaint().measureText(tv_name.getText().toString()) + 0.5)
						+ (int) (tv_more.getPaint().measureText(tv_more.getText().toString()) + 0.5);
				int screenWidth = ApplicationInit.appContext.getResources().getDisplayMetrics().widthPixels;

				if (rangeMarginError(totalWidth, screenWidth)) {
					View tmp = (View) tv_more.getParent();
					if (tmp != null && tmp instanceof LinearLayout) {
						((LinearLayout) tmp).setOrientation(LinearLayout.VERTICAL);
					}
				}
			} else {
				tv_more.setVisibility(View.GONE);
			}

			layout.addView(view, lp);
			if (i < listSize - 1) {
				LinearLayout line = new LinearLayout(activity);
				line.setBackgroundResource(R.drawable.line_v);
				line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
				layout.addView(line);
			}
		}
	}

	/**
	 * Hides the content and the recharge button, swaps the loading view for the error view, and
	 * shows a short network-error toast.
	 */
	final void showErrorView() {
		if (null != sv_more) {
			sv_more.setVisibility(View.GONE);
		}
		
		if (null != btn_bottom) {
			btn_bottom.setVisibility(View.GONE);
		}
		
		if (null != refreshGroup) {
			refreshGroup.hideLoadingView();
			refreshGroup.showErrorView();
		}

		ToastUtils.showResShort(R.string.meta_network_error);
	}
	
	private void setRewardCoin() {
		// The download blocks, so it runs in doInBackground. onPostExecute then builds the row on
		// the main thread. The title and panel become visible only when at least two fields came
		// back.
		new AsyncTask<Void, Void, String[]>() {
			@Override
			protected String[] doInBackground(Void... params) {
				return getRewardCoinInfo();
			}

			@Override
			protected void onPostExecute(String[] result) {
				if (result != null && result.length >= 2) {
					title_reward_coin.setVisibility(View.VISIBLE);
					panel_reward_coin.setVisibility(View.VISIBLE);
				}
				createRewardCoinLayout(panel_reward_coin, result);
			}
		}.execute();
	}
	
	/**
	 * Downloads and parses the reward entry synchronously, so it must run off the main thread. It
	 * needs a passing check, a non-zero leading int and a non-zero row count. From the first row
	 * it reads ten strings in order and keeps only the tenth. It returns null in any other case,
	 * including when an exception occurs, which is logged.
	 */
	final String[] getRewardCoinInfo() {
		String[] all = null;
		try {
			DownloadManager downloadManager = DownloadManager
					.getInstance();
			final byte[] bdata = downloadManager.fetchBytes(MetaDetailHelper.getUrl(1011, null), 60 * 1000);
			NetReader reader = new NetReader(bdata);
			boolean check = reader.check();
			if (check) {
				if (reader.readInt() != 0) {
					reader.recordBegin();
					{
						int sizeRows = reader.readInt();
						if (sizeRows != 0) {
							reader.recordBegin();

							String title = reader.readString();
							String coin = reader.readString();
							String url = reader.readString();

							// These fields are not used, but they must still be read to move the
							// reader on to the tenth string.
							String ex1_t = reader.readString();
							String ex1_c = reader.readString();
							String ex1_u = reader.readString();
							String ex2_t = reader.readString();
							String ex2_c = reader.readString();
							String ex2_u = reader.readString();
							String data = reader.readString();
							if (!TextUtils.isEmpty(data)) {
								// The parts are used by position: [0] is the title, [1] the coin
								// text and [2] an optional link. For example, "A#30" gives two
								// parts and no link.
								all = data.split("#");
							}
							reader.recordEnd();
						}
						reader.recordEnd();
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return all;
	}
	
	/**
	 * Needs at least a title and a coin. With fewer parts it returns before removeAllViews, so the
	 * existing children stay. It builds one row with no separator.
	 */
	final synchronized void createRewardCoinLayout(LinearLayout layout, String[] data) {
		if (layout == null || data == null || data.length < 2)
			return;

		layout.removeAllViews();

		layout.setBackgroundResource(R.drawable.item_radius_bg);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		View view = View.inflate(activity, R.layout.meta_account_item, null);

		TextView tv_name = (TextView) view.findViewById(R.id.name);
		tv_name.setText(data[0]);
		((ImageView) view.findViewById(R.id.imgv)).setImageResource(R.drawable.gift_coin);
		TextView tv_coin = (TextView) view.findViewById(R.id.coin);
		tv_coin.setText(data[1]);

		TextView tv_more = (TextView) view.findViewById(R.id.url);
		if (data.length > 2 && !TextUtils.isEmpty(data[2])) {
			if (isNeedToAdapt()) {
				tv_more.setSingleLine(false);
			}
			tv_more.setVisibility(View.VISIBLE);
			
			// Unlike the other tables, this link text is clickable, and a clicked URL is passed to
			// MetaDetail.metaAction.
			ViewHelper.setLinkText(activity, tv_more, data[2], new SimpleUrlSpan.OnUrlClickListener() {
				@Override
				public void onClick(String url, View widget) {
					MetaDetail.metaAction(activity, url, true);
				}
			});
			
			final int leftMargin = (int) (AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_DIP, 10.0F) + 0.5);
			final int rightMargin = leftMargin;
			final int centerMargin = (int) (AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_DIP, 5.0F) + 0.5);
			final int imageWidth = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.size_meta_coin) + 0.5);
			int totalWidth = ((leftMargin + rightMargin) * 2 + 2 * centerMargin)
					+ (int) (tv_name.getPaint().measureText(tv_name.getText().toString()) + 0.5)
					+ imageWidth
					+ (int) (tv_coin.getPaint().measureText(tv_coin.getText().toString()) + 0.5)
					+ (int) (tv_more.getPaint().measureText(tv_more.getText().toString()) + 0.5);
			int screenWidth = ApplicationInit.appContext.getResources().getDisplayMetrics().widthPixels;

			if (rangeMarginError(totalWidth, screenWidth)) {
				View tmp = (View) tv_more.getParent();
				if (tmp != null && tmp instanceof LinearLayout) {
					((LinearLayout) tmp).setOrientation(LinearLayout.VERTICAL);
				}
			}
		} else {
			tv_more.setVisibility(View.GONE);
		}

		layout.addView(view, lp);
	}

	/**
	 * True only when Build.MODEL equals this one model string. On that model, link rows may wrap
	 * over several lines.
	 */
	protected boolean isNeedToAdapt() {
		return "MI 1SC".equals(Build.MODEL);
	}

	/**
	 * 账户信息中的项表征
	 * 
	 */
	public class AccoundEntry {
		// 标题
		public String title;
		// 充币、赠币
		public float coin;
		// 充币、赠币的 url地址
		public String url;

		/**
		 * Builds debug text in the form "title: X, coin: Y, url: Z".
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("title: ");
			sb.append(title);
			sb.append(", ");
			sb.append("coin: ");
			sb.append(coin);
			sb.append(", ");
			sb.append("url: ");
			sb.append(url);
			return sb.toString();
		}
	}

	/**
	 * 积分信息中的项表征
	 * 
	 */
	public class IntegralEntry {
		// 标题
		public String title;
		// 等级
		public String grade;
		// 跳转的url地址
		public String url;

		/**
		 * Builds debug text in the form "title: X, grade: Y, url: Z".
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("title: ");
			sb.append(title);
			sb.append(", ");
			sb.append("grade: ");
			sb.append(grade);
			sb.append(", ");
			sb.append("url: ");
			sb.append(url);
			return sb.toString();
		}
	}
}
