/*
 * Loads coupons from the server and shows them in a delayed full-width dialog, or passes control
 * on when there is nothing to show. requestCoupons clears the static state and sends the last
 * saved max id under protocol 50037. CouponDataCallback then fills couponList and maxId and calls
 * show. show is called both from that callback and from DialogDispatcher, and gets past its checks
 * only once enabled and dataLoaded are both true, so whichever of the two calls comes second
 * builds the dialog. ShowCouponRunnable shows the built dialog later and saves maxId, and
 * dismissing it makes CouponDismissListener dispatch onward and reset the state.
 */
package com.tormelin.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.VoucherItem;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.LeanTextView;
import com.tormelin.htmltag.StyledHtmlTagHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.List;

public class CouponDialog {

	/**
	 * Set by CouponDataCallback on success and on error; reset leaves it untouched.
	 */
	static boolean dataLoaded = false;
	static List<VoucherItem> couponList;
	static Dialog dialog;
	/**
	 * Gates show; DialogDispatcher sets it once the advert popup hands off, and reset clears it.
	 */
	public static boolean enabled = false;
	/**
	 * Server-provided max id, saved to preferences by ShowCouponRunnable only when the dialog is
	 * actually shown.
	 */
	static long maxId = -1;

	private static final String COUPON_PREFS_NAME = "coupon_dialog";
	private static final String KEY_MAX_ID = "max_id";
	private static final int MAX_UNPADDED_COUPON_COUNT = 2;

	/**
	 * Synchronized on the class, so calls from the data callback and from DialogDispatcher run one
	 * at a time.
	 */
	public synchronized static void show(final Activity activity) {
		if (enabled == false) {
			return;
		}
		if (dataLoaded == false) {
			return;
		}
		// With no coupons (null after reset, or an empty list) the dialog is skipped and
		// DialogDispatcher is told the coupon step is done.
		if (couponList == null || couponList.isEmpty()) {
			DialogDispatcher.dispatch(CouponDialog.class, activity);
			return;
		}

		// A dialog already on screen is left as it is.
		if (dialog != null && dialog.isShowing()) {
			return;
		}

		// The layout is inflated with the immersion or no-immersion coupon style, chosen by
		// SmartBarUtils.isTranparentSupport(); the window itself uses the fullscreen transparent
		// dialog theme.
		Context wrappedContext = SmartBarUtils.isTranparentSupport() ? new ContextThemeWrapper(activity, R.style.coupon_dialog_immersion) : new ContextThemeWrapper(
				activity, R.style.coupon_dialog_no_immersion);
		View view = View.inflate(wrappedContext, R.layout.app_coupon_dialog, null);
		dialog = new Dialog(activity, R.style.Theme_Dialog_Fullscreen_Transparent);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The content fills the window, while the window spans the screen width, wraps its height
		// and sits centred vertically.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		dialog.setOnDismissListener(new CouponDismissListener(activity));

		TextView text1 = ((TextView) view.findViewById(R.id.text1));
		// The count comes first and the resource text follows, e.g. 3 coupons give "3" followed by
		// the coupon_dialog_list_count string.
		text1.setText(couponList.size() + activity.getResources().getString(R.string.coupon_dialog_list_count));

		View buttonClose = view.findViewById(R.id.advert_close);

		ListView listView = (ListView) view.findViewById(R.id.coupon_lv);

		
		//增加底部移动高度
		if(couponList.size()==1){
			// A single coupon gets 16 pixels of bottom padding; more than one coupon gets none.
			listView.setPadding(0, 0, 0, 16);
		}else{
			listView.setPadding(0, 0, 0, 0);
		}
		
		final int unpaddedCount = MAX_UNPADDED_COUPON_COUNT;
		final int count = couponList.size();
		// Up to two coupons the list wraps its content; with three or more it keeps the height
		// given in the layout file.
		if (count <= unpaddedCount) {
			listView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		CouponAdapter adapter = new CouponAdapter(activity, couponList);
		listView.setAdapter(adapter);

		buttonClose.setOnClickListener(new CouponCloseListener());
		TextView text3 = (TextView) view.findViewById(R.id.text3);
		text3.setText(Html.fromHtml(activity.getResources().getString(R.string.coupon_recharge_text), null, new StyledHtmlTagHandler(
				new CouponLinkClickListener(activity))));
		// LinkMovementMethod makes the links in the HTML text react to taps, which the tag handler
		// routes to CouponLinkClickListener.
		text3.setMovementMethod(LinkMovementMethod.getInstance());

		// A transparent highlight hides the coloured background a tapped link would otherwise get.
		text3.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));

		// The dialog is only built here; ShowCouponRunnable shows it on the main handler after
		// AppAdvertPopup.showDelayMillis.
		ApplicationInit.mainHandler.postDelayed(new ShowCouponRunnable(activity), AppAdvertPopup.showDelayMillis);
	}

	/**
	 * Clears the list, dialog, enabled flag and max id, but not dataLoaded; called before each
	 * request and after the dialog is dismissed.
	 */
	static void reset() {
		couponList = null;
		dialog = null;
		enabled = false;
		maxId = 0;
	}

	/**
	 * Because reset clears enabled, a hand-off from DialogDispatcher made before this call is
	 * undone, so this must run before the advert popup passes control on.
	 */
	public static void requestCoupons(final Activity activity) {
		NetDataLoader loader = new NetDataLoader();
		reset();
		NetWriter writer = new NetWriter();
		SharedPreferences prefs = activity.getSharedPreferences(COUPON_PREFS_NAME, Context.MODE_PRIVATE);
		// Reads the id that ShowCouponRunnable saved under the same preferences file and key; 0
		// when nothing has been saved yet.
		final long maxId = prefs.getLong(KEY_MAX_ID, 0);
		writer.append("MaxId", maxId);
		String url = writer.url(50037);
		// The response arrives in CouponDataCallback, which fills the static fields and calls
		// show.
		loader.fetchAsync(NetDataLoader.DataType.ACT, 50037, url.toString(), ProtocolData.Response_50037.class, null, null, new CouponDataCallback(activity), true);
	}

	public static void setEnabled(boolean enabled) {
		CouponDialog.enabled = enabled;
	}

	/**
	 * Binds each VoucherItem to a coupon_lv_item row, reusing recycled rows through a ViewHolder2
	 * stored as the row's tag.
	 */
	static class CouponAdapter extends BaseAdapter {

		private Context context;
		private List<VoucherItem> items;

		public CouponAdapter(Context context, List<VoucherItem> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder;
			// A new row is inflated and its views are looked up once; recycled rows get them back
			// from the tag.
			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = LayoutInflater.from(context).inflate(R.layout.coupon_lv_item, null);
				holder.typeLabel = (LeanTextView) convertView.findViewById(R.id.coupon_item_type);
				holder.yuanText = (TextView) convertView.findViewById(R.id.voucher_item_yuan);
				holder.priceText = (TextView) convertView.findViewById(R.id.voucher_item_price);
				holder.detailText = (TextView) convertView.findViewById(R.id.voucher_item_detail);
				holder.validityText = (TextView) convertView.findViewById(R.id.voucher_item_validity);
				holder.dashLine = (ImageView) convertView.findViewById(R.id.voucher_item_dashline_normal);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}

			VoucherItem item = items.get(position);
			holder.priceText.setTextSize(getTextSize(item));
			holder.priceText.setText(item.amount);
			holder.detailText.setText(item.description);
			// Visibility is set in both branches because a recycled row may still carry GONE from
			// an earlier item.
			if (TextUtils.isEmpty(item.expireTime)) {
				holder.validityText.setVisibility(View.GONE);
			} else {
				holder.validityText.setVisibility(View.VISIBLE);
				holder.validityText.setText(item.expireTime);
			}
			holder.typeLabel.setText(item.title);
			// Colours are set on every bind, so recycled rows always end up with the same red and
			// gray.
			holder.yuanText.setTextColor(context.getResources().getColor(R.color.voucher_text_red));
			holder.priceText.setTextColor(context.getResources().getColor(R.color.voucher_text_red));
			holder.validityText.setTextColor(context.getResources().getColor(R.color.voucher_text_gray));
			return convertView;
		}

		/**
		 * Longer amounts get smaller text, judged by the length of the amount's string form: "50"
		 * gives 25, "1000" gives 20 and "10000" gives 15; a null item keeps 25.
		 */
		private int getTextSize(VoucherItem item) {
			int textSize = 25;
			if (item != null) {
				String amount = String.valueOf(item.amount);
				if (amount.length() > 4) {
					textSize = 15;
				} else if (amount.length() > 3) {
					textSize = 20;
				}
			}

			return textSize;

		}

		private class ViewHolder2 {
			LeanTextView typeLabel;
			TextView yuanText;
			TextView priceText;
			TextView detailText;
			TextView validityText;
			ImageView dashLine;
		}

	}

}
