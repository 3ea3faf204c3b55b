/*
 * Popup-style screen offering a chapter purchase plus up to three sale items, launched through
 * start with a SingleBuyInfo and a from-outside flag. The confirm button sends request 20022,
 * which BuyChapterCallback handles. Tapping an item sends 20023 to SaleBuyCallback, which calls
 * confirmPayment either directly or through showDownloadDialog and ConfirmDialogListener.
 * confirmPayment sends 20024 to ConfirmPaymentCallback, and a 10011 reply from any of these
 * requests ends in showNotEnoughMoney. The callbacks share only this activity: they read info and
 * call its package-private methods.
 */
package com.tormelin.comic.singlebuy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.LeanTextView;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.MulityWMLInfo;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.util.CartoonUtils;
import com.tormelin.util.navbar.NavBarCallbacks;
import com.tormelin.dialog.ViewDialog;
import com.tormelin.zone.batchbuy.RechargePopup;

import java.io.Serializable;
import java.util.ArrayList;

public class SingleBuyActivity extends BaseActivity implements
		View.OnClickListener, NavBarCallbacks.Checker {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.single_buy_layout);
		// readIntent must run before initViews, because showItems inside initViews reads info.
		readIntent();
		initViews();
	}

	/**
	 * Extra key under which start stores the SingleBuyInfo; the boolean under PARA_KEY_FROM
	 * decides in initTopBar whether a top bar is set up.
	 */
	public static String PARA_KEY = "para_key";

	// 告诉界面跳转的来源
	public static String PARA_KEY_FROM = "para_key_from";

	private View mainView;

	private ItemHolder[] itemHolders;
	private TextView contentView;
	private TextView checkView;
	private Button confirmButton;
	/**
	 * Package-private so BuyChapterCallback can read the ids. It stays null when the launch extra
	 * is not a SingleBuyInfo, and then showItems and buyChapter do nothing.
	 */
	SingleBuyInfo info;
	private View item1View;
	private View item2View;
	private View item3View;
	private boolean fromOutside;

	private void initViews() {
		mainView = findViewById(R.id.main);
		contentView = (TextView) findViewById(R.id.content);
		checkView = (TextView) findViewById(R.id.check);
		// 默认选中
		checkView.setSelected(true);
		confirmButton = (Button) findViewById(R.id.comfirm);
		// Three holders, one for each of item_1 to item_3; showItems fills them by list position.
		itemHolders = new ItemHolder[3];
		createItemHolders();
		item1View = findViewById(R.id.item_1);
		item2View = findViewById(R.id.item_2);
		item3View = findViewById(R.id.item_3);

		// bindView must come before bindListeners, which reads each holder's itemView.
		itemHolders[0].bindView(item1View);
		itemHolders[1].bindView(item2View);
		itemHolders[2].bindView(item3View);
		bindListeners();
		showItems();
	}

	private void bindListeners() {
		checkView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		for (int i = 0; i < itemHolders.length; i++) {
			itemHolders[i].itemView.setOnClickListener(this);
		}
	}

	public void buyChapter() {
		if (null != info) {
			// When the check view is selected, the book is passed to CartoonUtils.markSynced
			// before the purchase request goes out.
			if (null != this.checkView && this.checkView.isSelected()) {
				CartoonUtils.markSynced(this.info.getBookId());
			}

			NetWriter netWriter = new NetWriter();
			netWriter.append("BookId", info.getBookId());
			netWriter.append("ChapterId", info.getChapterId());

			String url = netWriter.url(20022);

			new NetDataLoader().fetchAsync(NetDataLoader.DataType.ACT,
					20022, url,
					ProtocolData.Response_20022.class, null, null,
					new BuyChapterCallback(this), true);
		}
	}

	private void showItems() {
		if (null == info) {
			return;
		}

		for (int i = 0; i < info.getItems().size(); i++) {
			itemHolders[i].bindInfo(info.getItems().get(i));
		}
		contentView.setText(info.getTitle());
	}

	private void createItemHolders() {
		if (null == itemHolders) {
			return;
		}
		for (int i = 0; i < itemHolders.length; i++) {
			itemHolders[i] = new ItemHolder();
		}
	}

	static class ItemHolder {
		private View itemView;
		private TextView nameView;
		private LeanTextView discountView;

		public void bindView(View itemView) {
			this.itemView = itemView;
			this.nameView = (TextView) this.itemView
					.findViewById(R.id.tv_content);
			this.discountView = (LeanTextView) this.itemView
					.findViewById(R.id.discount);
		}

		/**
		 * The tag set here is what doSaleBuy later reads to build the sale request. A discount
		 * that is empty or exactly "0" hides the badge, while any other text, such as "8", is
		 * shown.
		 */
		public void bindInfo(MulityWMLInfo info) {
			itemView.setTag(info);
			nameView.setText(info.name);
			if (TextUtils.isEmpty(info.discount)
					|| info.discount.equals("0")) {
				this.discountView.setVisibility(View.GONE);
			} else {
				this.discountView.setText(info.discount);
				this.discountView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onFlingExitExcute() {
		return false;
	}

	private void readIntent() {
		Bundle extras = getIntent().getExtras();
		Serializable serializable = extras.getSerializable(PARA_KEY);
		if (serializable instanceof SingleBuyInfo) {
			this.info = (SingleBuyInfo) serializable;
		}
		// getBoolean yields false when the extra is absent, so a launch without it counts as not
		// from outside.
		fromOutside = getIntent().getExtras().getBoolean(PARA_KEY_FROM);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comfirm: {
			buyChapter();
			break;
		}
		case R.id.check: {
			v.setSelected(!v.isSelected());
			break;
		}
		case R.id.item_1:
		case R.id.item_2:
		case R.id.item_3: {
			doSaleBuy(v);
			break;
		}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An ACTION_UP whose raw position falls outside mainView's global visible rectangle closes
		// the activity. The event is still passed to the superclass either way.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float x = event.getRawX();
			float y = event.getRawY();

			Rect mainRect = new Rect();
			this.mainView.getGlobalVisibleRect(mainRect);

			if (!mainRect.contains((int) x, (int) y)) {
				finish();
			}
		}
		return super.onTouchEvent(event);
	}

	public void doSaleBuy(View itemView) {
		Object obj = itemView.getTag();
		// Views whose tag is not a MulityWMLInfo are ignored, which covers any item view that
		// showItems never bound.
		if (null == obj || !(obj instanceof MulityWMLInfo)) {
			return;
		}

		MulityWMLInfo dhk = (MulityWMLInfo) obj;

		// The second argument tells addBaseParatoUrl whether href already contains "?". The
		// chapter id is then appended with "&".
		String urlGet = NetWriter.addBaseParatoUrl(dhk.href,
				dhk.href.contains("?"));
		StringBuilder gotoShopurl = new StringBuilder(urlGet);
		gotoShopurl.append("&ChapterId=" + info.getChapterId());
		new NetDataLoader().fetchAsync(NetDataLoader.DataType.ACT, 20023,
				gotoShopurl.toString(), ProtocolData.Response_20023.class,
				null, null, new SaleBuyCallback(this), true);
	}

	final void showDownloadDialog(String tip, String ref) {
		if (null != mainView) {
			mainView.setVisibility(View.GONE);
		}
		View view = View.inflate(this, R.layout.dialog_hit_download, null);
		if (null != view) {
			TextView textView = (TextView) view
					.findViewById(R.id.txt_batch_download);
			textView.setText(tip);

			View imageButton2 = view.findViewById(R.id.chk_batch_payment);
			// Preselected, so confirming without touching the checkbox turns batch purchase on in
			// ConfirmDialogListener.
			imageButton2.setSelected(true);
			imageButton2.setOnClickListener(new CheckToggleListener(this));

			ViewDialog dialog = new ViewDialog(SingleBuyActivity.this,
					R.string.hite_humoral, view, R.string.cancel, R.string.common_btn_confirm);
			dialog.show();
			// The listener gets the same checkbox and the href, which becomes the payment URL once
			// the user confirms.
			dialog.setListener(new ConfirmDialogListener(this, dialog,
					imageButton2, ref));
		}
	}

	final void confirmPayment(String ref) {
		String url = NetWriter.addBaseParatoUrl(ref, ref.contains("?"));
		new NetDataLoader().fetchAsync(NetDataLoader.DataType.ACT, 20024, url,
				ProtocolData.Response_20024.class, null, null,
				new ConfirmPaymentCallback(this), true);
	}
	
	final void showNotEnoughMoney(int money,int giftMoney,int need) {
		if (null != mainView) {
			mainView.setVisibility(View.GONE);
		}
		PurchaseFlowCallback callback = new PurchaseFlowCallback(this);
		// The three amounts travel in the ResultMessage count, type and amount fields. The popup
		// reports back through PurchaseFlowCallback, which closes this activity.
		ResultMessage resultMessage = new ResultMessage(-12, "10011", this.getString(R.string.money_not_enough));
		resultMessage.count = money;
		resultMessage.type = giftMoney;
		resultMessage.amount = need;
		RechargePopup.getInstance().showRechargePopup(this, DrawablePullerProvider.getInstance(), resultMessage, callback,true);
	}

	@Override
	public boolean initTopBar() {
		// A top bar is set up only when the screen was not opened from outside.
		return !fromOutside;
	}

	@Override
	protected void enterAnimation() {
		overridePendingTransition(R.anim.hold, R.anim.hold);
	}

	@Override
	protected void exitAnimation() {
		overridePendingTransition(R.anim.hold, R.anim.hold);
	}

	/**
	 * Packs the arguments into a SingleBuyInfo and starts the activity for a result, so the caller
	 * receives RESULT_OK under reqCode after a successful purchase.
	 */
	public static void start(Activity activity,
			ArrayList<MulityWMLInfo> sales, String title, String bookid,
			String chapterId, int reqCode, String extra,
			boolean fromOutSide) {
		SingleBuyInfo info = new SingleBuyInfo();
		info.setTitle(title);
		info.setItems(sales);
		info.setBookId(bookid);
		info.setChapterId(chapterId);
		info.setExtra(extra);
		Intent intent = new Intent(activity, SingleBuyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(PARA_KEY, info);
		bundle.putBoolean(PARA_KEY_FROM, fromOutSide);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, reqCode);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adjustPadding();
	}

	private void adjustPadding() {
		// Runs on every resume, so the padding follows the current orientation. Portrait gets
		// none, and any other orientation gets 50 dp on all four sides of port_handler.
		View view = this.find(R.id.port_handler);
		int padding = AppUtil.dpToPxDensity(50.0F);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			padding = 0;
		}
		view.setPadding(padding, padding, padding, padding);
	}

}
