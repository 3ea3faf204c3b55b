/*
 * Shows the account page. Every onResume requests the account data asynchronously with an
 * AccountCallback bound to this activity. The recharge row opens a full-screen popup listing
 * promoteItems through PromoteAdapter, whose rows and OK button are styled by comparing each
 * amount with the balance text. Share results and the add-circle row route ndaction: links through
 * NdActionRouter, and pendingAction keeps the last such link. Leaving through the navigation bar's
 * left view sets resultCode as the activity result.
 */
package com.tormelin.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdActionRouter;

import java.util.ArrayList;

public class CircleAccountActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Stays null until assigned from outside this class. PromoteAdapter reads it without a null
	 * check, and in the recharge click an exception in that block is shown as a network error
	 * toast.
	 */
	ArrayList<ProtocolData.PromoteRechargeItem> promoteItems;
	/**
	 * CircleActivity reloads its page when it receives this result code for REQUEST_SHARE.
	 */
	public static int resultCode = 21845;
	public static String accountUrl = AppConfig.recharge;
	public static String helpUrl = AppConfig.traffic;
	private NavigationBar navigationBar;
	TextView brokerageNumText;
	TextView historyMoneyText;
	TextView alreadyNumText;
	TableLayout circleTable1;
	TableLayout circleTable2;
	RelativeLayout notCircleLayout1;
	RelativeLayout notCircleLayout2;
	TextView unitText2;
	TextView unitText1;
	// PopupWindow变量
	PopupWindow popupWindow;
	private View popupView;
	private TextView okButton;
	private ListView moneyListView;
	TextView moneyNumText;
	PromoteAdapter promoteAdapter;

	/**
	 * Empty until a share result delivers an ndaction: link; the add-circle row navigates only
	 * when it holds one.
	 */
	String pendingAction = "";
	/**
	 * Popup row whose tick image is shown when the balance covers that row; starts at the first
	 * row.
	 */
	int selectedIndex = 0;
	/**
	 * Amounts are kept as text that may contain thousands commas; PromoteAdapter strips the commas
	 * before parsing balance as a float.
	 */
	public String balance = "0.00";
	public String income = "0.00";
	public String withdrawn = "0.00";
	AdapterView.OnItemClickListener itemClickListener = new AccountItemClickListener(
			this);
	View.OnClickListener clickListener = new RechargeClickListener(this);

	/**
	 * Lets other classes in the package reach the private fillTable; the raw list is passed
	 * through unchecked.
	 */
	static void setFriendTable(CircleAccountActivity activity, ArrayList list, TableLayout tableLayout) {
		activity.fillTable(list, tableLayout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_main);
		initViews();
		initPopup();
	}

	/**
	 * Called from onResume, so the figures refresh every time the screen returns to the
	 * foreground, not only on first creation.
	 */
	final void requestAccount() {
		String url = new NetWriter().url(50028);
		new NetDataLoader().fetchAsync(NetDataLoader.DataType.ACT, 50028, url, ProtocolData.GetPromoteAccountResponse.class, null, null, new AccountCallback(this), true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestAccount();

	}

	/**
	 * Rebuilds a table from scratch. A null list leaves the table as it was. Otherwise old rows
	 * are cleared, a header row of column titles is added, then one row per friend with the nick
	 * and the three money strings. An empty list gives a visible table holding only the header.
	 */
	private void fillTable(ArrayList<ProtocolData.GetPromote_FriendItem> items,
			TableLayout tableLayout) {
		if (items != null) {
			tableLayout.setVisibility(View.VISIBLE);
			int size = items.size();
			if (tableLayout.getChildCount() > 0) {
				tableLayout.removeAllViews();
			}
			View headerView = View.inflate(this, R.layout.table_row, null);
			TextView nameHeader = (TextView) headerView.findViewById(R.id.name);
			TextView yestdayHeader = (TextView) headerView
					.findViewById(R.id.yestday);
			TextView todayHeader = (TextView) headerView
					.findViewById(R.id.today);
			TextView allHeader = (TextView) headerView.findViewById(R.id.all);
			nameHeader.setText(getResources().getString(R.string.circle_friend));
			yestdayHeader.setText(getResources().getString(
					R.string.yesterday_money));
			todayHeader.setText(getResources().getString(
					R.string.today_may_money));
			allHeader.setText(getResources().getString(R.string.all_money));
			tableLayout.addView(headerView);
			for (int i = 0; i < size; i++) {
				View itemView = View.inflate(this, R.layout.table_row, null);
				TableRow tableRow = (TableRow) itemView.findViewById(R.id.tr);
				TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(
						TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);

				TextView nameTextView = (TextView) itemView
						.findViewById(R.id.name);
				TextView yestdayTextView = (TextView) itemView
						.findViewById(R.id.yestday);
				TextView todayTextView = (TextView) itemView
						.findViewById(R.id.today);
				TextView allTextView = (TextView) itemView.findViewById(R.id.all);
				nameTextView.setText(items.get(i).nick);
				nameTextView.setGravity(Gravity.CENTER);
				nameTextView.setTextColor(getResources().getColor(
						R.color.reader_circle_small_title));
				nameTextView
						.setBackgroundResource(R.drawable.reader_circle_border_right);
				nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				yestdayTextView.setText(items.get(i).lastMoney);
				yestdayTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				yestdayTextView.setGravity(Gravity.CENTER);
				yestdayTextView.setTextColor(getResources().getColor(
						R.color.reader_circle_small_title));
				yestdayTextView
						.setBackgroundResource(R.drawable.reader_circle_border_right);
				todayTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				todayTextView.setText(items.get(i).todayMoney);
				todayTextView.setGravity(Gravity.CENTER);
				todayTextView.setTextColor(getResources().getColor(
						R.color.reader_circle_small_title));
				todayTextView
						.setBackgroundResource(R.drawable.reader_circle_border_right);
				allTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				allTextView.setGravity(Gravity.CENTER);
				allTextView.setTextColor(getResources().getColor(
						R.color.reader_circle_small_title));
				allTextView.setText(items.get(i).totalMoney);
				// Rows alternate between two backgrounds by index parity, and the last row takes
				// the bottom variant plus a 50 px bottom margin. For example, with 3 rows, index 0
				// gets oddraw, index 1 gets not_oddraw and index 2 gets oddraw_bottom.
				if (i != size - 1) {// 奇偶数行
					if (i % 2 == 0) {
						tableRow.setBackgroundResource(R.drawable.reader_circle_oddraw);
					} else {
						tableRow.setBackgroundResource(R.drawable.reader_circle_not_oddraw);
					}
				} else {
					if (i % 2 == 0) {
						tableRow.setBackgroundResource(R.drawable.reader_circle_oddraw_bottom);
					} else {
						tableRow.setBackgroundResource(R.drawable.reader_circle_not_oddraw_bottom);
					}
					tableParams.setMargins(0, 0, 0, 50);
					tableRow.setLayoutParams(tableParams);
				}
				tableLayout.addView(itemView);
			}
		}
	}

	private void initViews() {
		showWaiting(false, 1, true);
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setUpLeftListener(this);
		navigationBar.setTitle(getResources().getString(R.string.circle_account));
		// A launch that passes CircleActivity.EXTRA_FROM gets no right-hand link back to the
		// circle page.
		if (!getIntent().hasExtra("from")) {
			navigationBar.setUpRightView(null, getResources().getString(R.string.reader_circle), null, this);
		}
		findViewById(R.id.add_circle_1).setOnClickListener(this);
		findViewById(R.id.rl_yongjin_cz).setOnClickListener(this);
		findViewById(R.id.rl_already_tx).setOnClickListener(this);
		findViewById(R.id.rl_money_go_card).setOnClickListener(this);
		brokerageNumText = (TextView) findViewById(R.id.brokerage_num);
		historyMoneyText = (TextView) findViewById(R.id.historymoney);
		alreadyNumText = (TextView) findViewById(R.id.already_num);
		circleTable1 = (TableLayout) findViewById(R.id.tl_circlr_1);
		circleTable2 = (TableLayout) findViewById(R.id.tl_circlr_2);
		notCircleLayout1 = (RelativeLayout) findViewById(R.id.not_circle_1);
		notCircleLayout2 = (RelativeLayout) findViewById(R.id.not_circle_2);
		unitText2 = (TextView) findViewById(R.id.danwei_2);
		unitText1 = (TextView) findViewById(R.id.danwei_1);

		// Created empty; it reads promoteItems only once it is attached to the popup list.
		promoteAdapter = new PromoteAdapter();
	}

	@Override
	public void onClick(View v) {
		// Navigation-bar views are matched first and act without the tap filter. Any other view
		// goes through AppUtil.hasDelegateFlags with its hash and 1000, and a false result drops
		// the click entirely.
		if (navigationBar != null && navigationBar.containsView(v)) {
			setResult(resultCode);
			finish();
		} else if (navigationBar != null && navigationBar.containsRightView(v)) {
			startActivity(new Intent(this, CircleActivity.class));
			finish();
		} else if (!AppUtil.hasDelegateFlags(v.hashCode(), 1000))// 处理快速点击
		{
		} else {
			switch (v.getId()) {
			case R.id.rl_already_tx:
				if (withdrawn.replace(",", "") != null) {
					Intent intent = new Intent(this, CircleCachHistoryActivity.class);
					startActivity(intent);

				}
				break;
			case R.id.rl_yongjin_cz:

				try {
					// The adapter is reattached on every open so the rows are redrawn against the
					// current balance and promoteItems.
					moneyListView.setAdapter(promoteAdapter);
					// A popup that is already showing is not restarted, so the animation and the
					// balance text only change when it opens.
					if (!popupWindow.isShowing()) {
						moneyNumText.setText(balance
								+ getString(R.string.menoy_unit));
						popupView
								.findViewById(R.id.main_view)
								.startAnimation(
										AnimationUtils.loadAnimation(this,
												R.anim.in_anim));
						popupView.setBackgroundColor(0x7f000000);
						showPopup(clickListener, itemClickListener);
					}
				} catch (Exception e) {
					// Any failure while preparing or showing the popup is reported as a network
					// error rather than being thrown.
					ToastUtils.showResShort(R.string.network_request_error);
				}
				break;
			case R.id.add_circle_1:
				// Links are routed only when they start with ndaction:, so the row does nothing
				// until a share result has stored one.
				if (!TextUtils.isEmpty(pendingAction)
						&& pendingAction.indexOf("ndaction:") == 0) {
					NdActionRouter.create((Activity) mContext).navigate(null,
							pendingAction, null, null, true);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
// 分享之后,后续处理
		case CircleActivity.REQUEST_SHARE:
			// A share that returns an ndaction: link has the link both stored in pendingAction and
			// opened at once. hideWaiting runs after the switch for every request code.
			if (resultCode == Activity.RESULT_OK && data != null
					&& data.hasExtra(CircleActivity.EXTRA_WEBSHARE)) {
				String url = data.getStringExtra(CircleActivity.EXTRA_WEBSHARE);
				if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url)
						&& url.indexOf("ndaction:") == 0) {
					pendingAction = url;
					NdActionRouter.create((Activity) mContext).navigate(null,
							url, null, null, true);
				}
			}
			break;
		}
		hideWaiting();
	}

	/**
	 * @Description: 初始化弹出框
	 */
	private void initPopup() {
		// Built once in onCreate and reused for every opening. The last constructor argument makes
		// the window focusable, and PopupDismissListener receives touches on the popup's own view.
		popupView = View.inflate(this, R.layout.pop_read_circle_cz, null);
		okButton = (TextView) popupView.findViewById(R.id.btn_ok);
		okButton.setFocusable(true);
		moneyListView = (ListView) popupView.findViewById(R.id.lv_dui);
		moneyNumText = (TextView) popupView.findViewById(R.id.money_num);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupView.setOnTouchListener(new PopupDismissListener(this));
	}

	/***
	 * 设置监听并显示弹出窗口
	 * 
	 */
	public void showPopup(View.OnClickListener listener, AdapterView.OnItemClickListener listener2) {

		// Does nothing when initPopup has not bound the list and button. The listeners are
		// replaced on each show, so the latest pair passed in wins.
		if (moneyListView != null && okButton != null) {
			// 设置按钮监听
			okButton.setOnClickListener(listener);
			moneyListView.setOnItemClickListener(listener2);
			popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Caches the three views of a recharge row so each inflated row looks them up only once.
	 */
	final class ItemHolder {
		/***
		 * 菜单项文本
		 */
		public TextView itemName;
		public TextView tipText;
		public ImageView tipImage;

		public void bindViews(View v) {
			itemName = (TextView) v.findViewById(R.id.tv_item_name);
			tipText = (TextView) v.findViewById(R.id.tv_tip);
			tipImage = (ImageView) v.findViewById(R.id.img_tip);

		}
	}

	/**
	 * Lists the recharge options in promoteItems. getItem returns null, so anything reading a row
	 * has to index promoteItems by position.
	 */
	final class PromoteAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return promoteItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder viewHolder = null;
			// Parsed again for every row from the balance text with commas removed, so 1,250.00
			// becomes 1250.0; a non-numeric string makes Float.valueOf throw
			// NumberFormatException.
			float balaceValue = Float.valueOf(balance.replace(",", ""));
			if (convertView == null) {
				convertView = View.inflate(CircleAccountActivity.this,
						R.layout.money_cz_item, null);
				viewHolder = new ItemHolder();
				viewHolder.bindViews(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemHolder) convertView.getTag();
			}
			viewHolder.itemName.setPadding(0, 10, 0, 10);
			// The row text is the promote amount with its unit, followed by the target amount and
			// its label in parentheses.
			viewHolder.itemName.setText(promoteItems.get(position).promoteMoney
					+ getString(R.string.menoy_unit)
					+ " ("
					+ promoteItems.get(position).targetMoney
					+ getString(R.string.present_yuebi) + ")");
			// 余额不小于第一项充值面额，则充值按钮可点击
			if (balaceValue >= promoteItems.get(0).promoteMoney) {
				okButton.setBackgroundResource(R.drawable.edit_phone_bind_selector);
			}else {
				okButton.setBackgroundResource(R.drawable.circle_recharge_unclickable);
			}
			// 判断余额是否大于推广兑换额度
			if (balaceValue >= promoteItems.get(position).promoteMoney) {
				viewHolder.tipText.setText(" ");
				if (selectedIndex == position)
					viewHolder.tipImage.setVisibility(View.VISIBLE);
				else
					viewHolder.tipImage.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.tipText
						.setText(R.string.commission_not_enough);
			}

			return convertView;
		}
	}
}
