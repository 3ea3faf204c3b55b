/*
 * Screen shown after a successful recharge. onCreate notifies PayManager, wires up the views and
 * asks the server (request 3014) for a banner, sending the paid amount. RechargeDataCallback and
 * RechargeImageCallback then fill bannerImage and its link. Back, from either the navigation bar
 * or the back text, finishes the screen and calls PayManager.onRechargeBack. Continue calls
 * PayManager.onRechargeContinue and finishes, and tapping the banner opens its link.
 */
package com.tormelin.recharge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.ralmetix.manager.PayManager;

public class RechargeSuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private NavigationBar navigationBar;

	private TextView backView;
	private TextView continueView;
	
	ImageView bannerImage;

	private NetDataLoader dataPuller;

	IDrawablePullover drawablePuller;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_success_layout);
		
		drawablePuller = DrawablePullerProvider.getInstance();
		dataPuller = new NetDataLoader();

		PayManager.onRechargeSuccessShown();
		
		// Views must exist before the request, since the response callbacks return early while
		// bannerImage is null.
		initViews();
		requestRechargeInfo();
	}

	/**
	 * 初始化界面基本组件
	 */
	private void initViews() {
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTitle(getString(R.string.recharge_success));
		navigationBar.setUpLeftListener(new RechargeBackClickListener(this));
		bannerImage = (ImageView) findViewById(R.id.img);
		bannerImage.setOnClickListener(this);

		backView = (TextView) findViewById(R.id.tv_back);
		continueView = (TextView) findViewById(R.id.tv_continue);

		backView.setOnClickListener(this);
		continueView.setOnClickListener(this);
	}

	private void requestRechargeInfo() {

		// The amount arrives as the "num" intent extra. When debug logging is on it is replaced by
		// "30", and with no amount no request is made.
		String money = getIntent().getStringExtra("num");

		// 为了测试用
		if (AppConfig.debugLogEnabled) {
			money = "30";
		}

		if (!TextUtils.isEmpty(money)) {
			NetWriter writer = new NetWriter();
			writer.append("PayMoney", money);
			// The device id is sent as the charge channel.
			writer.append("ChargeChannel", ApplicationInit.deviceId);
			String url = writer.url(3014);
			
			dataPuller.fetchAsync(NetDataLoader.DataType.ACT, 3014, url, ProtocolData.Response_3014.class, null, null, new RechargeDataCallback(this), true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			closeRecharge();
			break;
		case R.id.tv_continue:
			PayManager.onRechargeContinue();
			finish();
			break;
		case R.id.img:
			// The tag is set only once the 3014 response arrives, so taps before then, or after a
			// failed load, do nothing.
			if (v.getTag() == null || !(v.getTag() instanceof String))
				return;
			String href = (String)v.getTag();
			executeNdAction(href);
		default:
			break;
		}
	}

	final void closeRecharge() {
		finish();
		PayManager.onRechargeBack();
	}
}
