/*
 * Shows the user's vouchers in a list for a recharge. onCreate reads the recharge amount, visit
 * state and no-coupon flag from the intent, wires the views and the item and confirm listeners,
 * and starts an asynchronous request 50037 whose result goes to VoucherPullCallback. sortVouchers
 * puts vouchers whose needCharge fits the recharge first and picks selectedIndex. VoucherAdapter
 * draws each row, greys out rows the balance cannot cover, and shows a check mark only on the
 * selected row.
 */
package com.tormelin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import changdu.android.support.v4.view.DashedLineView;
import changdu.android.support.v4.view.DashedLineView1;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.ArrayList;
import java.util.List;

public class VoucherActivity extends BaseActivity {
	/**
	 * -1 means "no selection" for selectedIndex and "not given" for visitState.
	 */
	private static final int NO_VALUE = -1;
	private static final int DEFAULT_VALUE = 0;
	
	ImageButton unuseButton;
	private RelativeLayout bottomLayout;
	LinearLayout mainLayout;
	View emptyView;
	ViewStub footerStub;
	ListView listView;
	List<VoucherItem> vouchers;
	private Button confirmButton;
	
	/**
	 * Taken from the isvisit extra. 0 turns on sorting and greying; -1 (extra missing) hides the
	 * bottom bar and disables every row.
	 */
	int visitState = DEFAULT_VALUE;
	/**
	 * Position of the row whose check mark is shown; -1 means no row is checked.
	 */
	int selectedIndex = DEFAULT_VALUE;
	int unusedCount = DEFAULT_VALUE;
	/**
	 * Recharge amount from the intent, 1000 when the recharge extra is absent.
	 */
	int rechargeAmount = DEFAULT_VALUE;
	/**
	 * Set from the nousercoupon extra; 1 clears the selection and gives the unuse button the
	 * voucher_item_unuse background.
	 */
	private int noCouponFlag = 0;
	int extraCount = DEFAULT_VALUE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucher);
		Intent intent = getIntent();
		rechargeAmount = intent.getIntExtra("recharge", 1000);
		visitState = intent.getIntExtra("isvisit", NO_VALUE);
		noCouponFlag = intent.getIntExtra("nousercoupon", 0);
		initViews();
		// Row taps and the confirm button are handled by separate listener classes that are given
		// this activity.
		listView.setOnItemClickListener(new VoucherItemClickListener(this));
		loadVouchers(getApplicationContext());
		// Without an isvisit extra nothing can be selected, and the bottom bar with the confirm
		// and unuse controls is hidden.
		if (visitState == NO_VALUE) {
			selectedIndex = NO_VALUE;
			bottomLayout.setVisibility(View.GONE);
		}
		if (noCouponFlag == 1) {
			selectedIndex = NO_VALUE;
			unuseButton.setBackgroundResource(R.drawable.voucher_item_unuse);
		}
	}
	
	private void initViews() {
		vouchers = new ArrayList<VoucherItem>();
		listView = (ListView) findViewById(R.id.voucher_body_lv);
		unuseButton = (ImageButton) findViewById(R.id.voucher_bottom_unuse);
		bottomLayout = (RelativeLayout) findViewById(R.id.voucher_bottom);
		mainLayout = (LinearLayout) findViewById(R.id.voucher_main);
		emptyView = findViewById(R.id.voucher_isempty);
		footerStub = (ViewStub) findViewById(R.id.voucher_footer);
		confirmButton = (Button) findViewById(R.id.voucher_bottom_confirm);
		confirmButton.setOnClickListener(new VoucherConfirmListener(this));
	}

	public void loadVouchers(Context context) {
		NetDataLoader dataLoader = new NetDataLoader(Looper.getMainLooper());
		if (dataLoader != null) {
			NetWriter netWriter = new NetWriter();
			// The same code 50037 builds the request URL, tags the request and picks
			// Response_50037 as the parsed response type.
			String url = netWriter.url(50037);
			dataLoader.fetchAsync(NetDataLoader.DataType.ACT, 50037, url,
					ProtocolData.Response_50037.class, null, null, new VoucherPullCallback(this, context), false);
		}
	}
	
	/**
	 * Reorders the list in place so vouchers with needCharge <= rechargeAmount come first, each
	 * group keeping its order, and sets selectedIndex. For example, needCharge 500, 2000, 800 with
	 * recharge 1000 becomes 500, 800, 2000. When visitState is not 0 the list is returned
	 * unchanged.
	 */
	public List<VoucherItem> sortVouchers(List<VoucherItem> vouchers, int rechargeAmount, int visitState) {
		List<VoucherItem> usefulVouchers = new ArrayList<VoucherItem>();
		List<VoucherItem> unusefulVouchers = new ArrayList<VoucherItem>();
		if (visitState == 0) {
			for (int i = 0; i < vouchers.size(); i++) {
				if (vouchers.get(i).needCharge <= rechargeAmount) {
					usefulVouchers.add(vouchers.get(i));
				} else {
					unusefulVouchers.add(vouchers.get(i));
				}
			}
			// selectedIndex ends as the last useful index whose needCharge is greater than the
			// first useful voucher's. For example, 500, 800, 300 gives 1. If none is greater, or
			// no voucher is useful, selectedIndex keeps its earlier value.
			for (int i = 0; i < usefulVouchers.size(); i++) {
				if (usefulVouchers.get(0).needCharge < usefulVouchers.get(i)
						.needCharge) {
					selectedIndex = i;
				}
			}
			// removeAll with the list itself empties it. The same list object is then refilled, so
			// the caller's list is changed and also returned.
			vouchers.removeAll(vouchers);
			for (int i = 0; i < usefulVouchers.size(); i++) {
				vouchers.add(usefulVouchers.get(i));
			}
			for (int i = 0; i < unusefulVouchers.size(); i++) {
				vouchers.add(unusefulVouchers.get(i));
			}
		}
		return vouchers;
	}
	
	
	/**
	 * List adapter over the vouchers. balance is compared with each voucher's needCharge, and the
	 * outer visitState and selectedIndex decide which rows are enabled, greyed or checked.
	 */
	public class VoucherAdapter extends BaseAdapter {
		private Context context;
		private List<VoucherItem> vouchers;
		private int balance;
		
		public VoucherAdapter(Context context, List<VoucherItem> vouchers, int balance) {
			this.context = context;
			this.vouchers = vouchers;
			this.balance = balance;
		}
		
		@Override
		public int getCount() {
			return vouchers.size();
		}

		@Override
		public Object getItem(int position) {
			return vouchers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public boolean isEnabled(int position) {
			// A row is clickable only when balance covers needCharge and a visit state was given.
			// For example, balance 1000 against needCharge 1200 is disabled.
			if (balance >= vouchers.get(position).needCharge && visitState != NO_VALUE) {
				return super.isEnabled(position);
			}
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder;
			// A null convertView means a new row must be inflated; otherwise the recycled row's
			// holder comes back from its tag.
			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.voucher_lv_item, null);
				holder.yuanText = (TextView) convertView
						.findViewById(R.id.voucher_item_yuan);
				holder.priceText = (TextView) convertView
						.findViewById(R.id.voucher_item_price);
				holder.typeText = (TextView) convertView
						.findViewById(R.id.voucher_item_type);
				holder.detailText = (TextView) convertView
						.findViewById(R.id.voucher_item_detail);
				holder.validityText = (TextView) convertView
						.findViewById(R.id.voucher_item_validity);
				holder.checkedImage = (ImageView) convertView
						.findViewById(R.id.voucher_item_ischecked);
				holder.backgroundImage = (ImageView) convertView
						.findViewById(R.id.voucher_bg_bottom);
				holder.normalDashLine = (DashedLineView) convertView
						.findViewById(R.id.voucher_item_dashline_normal);
				holder.unusefulDashLine = (DashedLineView1) convertView
						.findViewById(R.id.voucher_item_dashline_unuseful);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			// A position past the end of the list returns the row without binding new data.
			if (position < vouchers.size()) {
				holder.priceText.setText(vouchers.get(position).amount);
				holder.typeText.setText(vouchers.get(position).title);
				holder.detailText.setText(vouchers.get(position).description);
				holder.validityText.setText(vouchers.get(position).expireTime);
				// Greying needs visitState 0, while isEnabled only needs it to be set. With any
				// other visit state, a row the balance cannot cover is drawn normally but still
				// cannot be clicked.
				if (balance < vouchers.get(position).needCharge  && visitState == 0) {
					holder.checkedImage.setVisibility(View.GONE);
					holder.backgroundImage.setBackgroundResource(R.drawable.voucher_item_bottom_unuseful);
					holder.yuanText.setTextColor(context.getResources().getColor(R.color.voucher_text_unuseful));
					holder.priceText.setTextColor(context.getResources().getColor(R.color.voucher_text_unuseful));
					holder.typeText.setTextColor(context.getResources().getColor(R.color.voucher_text_unuseful));
					holder.detailText.setTextColor(context.getResources().getColor(R.color.voucher_text_unuseful));
					holder.validityText.setTextColor(context.getResources().getColor(R.color.voucher_text_unuseful));
					holder.unusefulDashLine.setVisibility(View.VISIBLE);
					holder.normalDashLine.setVisibility(View.GONE);
				} else {
					// Every color, background and dash line is set again in both branches because
					// a recycled row may have been drawn in the other style. The check image also
					// gets the row position as its view id.
					holder.checkedImage.setId(position);
					holder.checkedImage.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
					holder.backgroundImage.setBackgroundResource(R.drawable.voucher_item_bottom_normal);
					holder.yuanText.setTextColor(context.getResources().getColor(R.color.voucher_text_red));
					holder.priceText.setTextColor(context.getResources().getColor(R.color.voucher_text_red));
					holder.typeText.setTextColor(context.getResources().getColor(R.color.voucher_text_red));
					holder.detailText.setTextColor(context.getResources().getColor(R.color.voucher_text_gray));
					holder.validityText.setTextColor(context.getResources().getColor(R.color.voucher_text_gray));
					holder.normalDashLine.setVisibility(View.VISIBLE);
					holder.unusefulDashLine.setVisibility(View.GONE);
				}
				holder.priceText.setTextSize(holder.textSizeFor(vouchers.get(position)));
			}
			return convertView;
		}

		/**
		 * Keeps one row's child views so recycled rows skip repeated findViewById lookups.
		 */
		private class ViewHolder2 {
			TextView yuanText;
			TextView priceText;
			TextView typeText;
			TextView detailText;
			TextView validityText;
			ImageView checkedImage;
			ImageView backgroundImage;
			DashedLineView normalDashLine;
			DashedLineView1 unusefulDashLine;
			/**根据金额文字长度获取对应字体大小*/
			private int textSizeFor(VoucherItem voucher) {
				// Text size in sp by the length of the amount string: up to 3 characters gives 35,
				// 4 gives 28, 5 or more gives 20. For example, "12000" gives 20, and a null
				// voucher keeps 35.
				int textSize = 35;
				if (voucher != null) {
					String amount = String.valueOf(voucher.amount);
					if (amount.length() > 4) {
						textSize = 20;
					} else if (amount.length() > 3) {
						textSize = 28;
					}
				}
				return textSize;
			}
		}
	}
	
}
