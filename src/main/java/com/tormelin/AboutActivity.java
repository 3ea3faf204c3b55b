/*
 * Builds the about screen: it shows the installed version name and shows or hides the update
 * button, logo variants, QR code and policy buttons, using values read in onCreate from
 * AdaptConfig, AppConfig, AppConstants and ApplicationInit. Clicks go to the AboutClickListener
 * classes. A result for request code 1 opens the returned version URL in a viewer, and back
 * presses are swallowed while the base class reports waiting.
 */
package com.tormelin;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.task.UpdateChecker;

public class AboutActivity extends BaseActivity{
	public final static int REQUEST_CODE_UPDATE = 2311;
	public final static int REQUEST_CODE_PERMISSION = 2341;
	public final static String CUSTOMER_SERVICE_ID = "3000002289";
	UpdateChecker task ;
	
	private View.OnClickListener tabClickListener = new AboutClickListener3(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about);
		
		// The panel visibility value is used again below for the update button, so both follow one
		// setting unless a later check hides them.
		int status = AdaptConfig.getInstance().getPanelVisibility();
		LinearLayout line1 = (LinearLayout) findViewById(R.id.line_1);
		line1.setVisibility(status);
		
		if(AdaptConfig.getInstance().isSpecialSortEnabled()){
			findViewById(R.id.about_logo).setVisibility(View.GONE);
			findViewById(R.id.dxb_about).setVisibility(View.VISIBLE);
			findViewById(R.id.homepage).setVisibility(View.GONE);
		}

		TextView btnCheckUpdate = (TextView) findViewById(R.id.check_update_button);
		PackageManager manager = getPackageManager();
		try {
			// Flag 0 asks for no extra package data because only versionName is read. If the
			// lookup fails, the version text keeps whatever the layout gave it.
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			String version = info.versionName;
			TextView verTextView = (TextView) findViewById(R.id.tv_version);
			verTextView.setText(version);
		
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// This literal equals CUSTOMER_SERVICE_ID. A matching deviceId hides the update button and
		// its divider, and no click listener is attached to the button.
		if(ApplicationInit.deviceId.equalsIgnoreCase("3000002289")) {
			btnCheckUpdate.setVisibility(View.GONE); 
			line1.setVisibility(View.GONE);
		}  else { 
			btnCheckUpdate.setVisibility(status); 
			btnCheckUpdate.setOnClickListener(new AboutClickListener(this));
		}
		
		findViewById(R.id.panel_version).setOnClickListener(new AboutClickListener2(this));
		
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int screenHeight = displayMetrics.heightPixels;
		// Only screens taller than 854 pixels get the extra top padding, and the cast truncates: a
		// padding of 15 becomes (int) 22.5 = 22.
		if(screenHeight > 854)
		{
			View tempView = findViewById(R.id.customer_service_tel);
			int paddingTopValue = tempView.getPaddingTop();
			paddingTopValue = (int) (paddingTopValue*1.5);
			tempView.setPadding(tempView.getPaddingLeft(), paddingTopValue, tempView.getPaddingRight(), tempView.getPaddingBottom());
		}
		
		// This runs after the earlier visibility choices, so when clientProid is 89 the divider
		// and update button end up GONE whatever status said.
		boolean showQrcode = (AppConfig.clientProid != 89);
		
		findViewById(R.id.img_qrcode).setVisibility( showQrcode?View.VISIBLE:View.GONE );
		
		if (!showQrcode) {
			line1.setVisibility(View.GONE);
			btnCheckUpdate.setVisibility(View.GONE);
		}

		final TextView tvAboutUs = findViewById(R.id.about_us_button);
		final LinearLayout line2 = findViewById(R.id.line_2);
		final TextView tvRefundPolicy = findViewById(R.id.refund_policy_button);
		final LinearLayout line3 = findViewById(R.id.line_3);
		final TextView tvServicePolicy = findViewById(R.id.service_policy_button);
		final LinearLayout line4 = findViewById(R.id.line_4);
		// The three policy buttons and their dividers switch together and are shown only when
		// clientProid is 93. The click listeners below are attached in either case.
		if (AppConstants.clientProid == 93) {
			tvAboutUs.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			tvRefundPolicy.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			tvServicePolicy.setVisibility(View.VISIBLE);
			line4.setVisibility(View.VISIBLE);
		} else {
			tvAboutUs.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			tvRefundPolicy.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			tvServicePolicy.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
		}

		// 关于我们
		tvAboutUs.setOnClickListener(tabClickListener);
		tvRefundPolicy.setOnClickListener(tabClickListener);
		tvServicePolicy.setOnClickListener(tabClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(task != null){
			task.prepare();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case 1:{
				switch(resultCode){
					case RESULT_OK:{
						// Reads the lastVersionUrl extra. NO_HISTORY keeps the opened viewer off
						// the back stack once the user leaves it.
						Bundle bundle = data.getExtras();
						String url = bundle.getString("lastVersionUrl");
						Uri uri = Uri.parse(url);
						Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
						intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(intent2);
					}break;
				}
			}break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While waiting, the back key is consumed so the screen cannot be left. Every other key,
		// and back when not waiting, goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && this.isWaiting()){
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

}
