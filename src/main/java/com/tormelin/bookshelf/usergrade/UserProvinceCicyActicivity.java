/*
 * Lets the user edit a country, province and city, prefilled from the launching intent, and
 * returns the trimmed values to the caller. onCreate reads the three extras before initViews fills
 * the fields and attaches a watcher to each. The save button in the navigation bar is the only
 * view given this class as click listener, and onClick runs saveAddress: a blank field shows a
 * toast, unchanged text opens a confirm dialog, and otherwise the values go back with RESULT_OK
 * and the screen closes.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;

public class UserProvinceCicyActicivity extends BaseActivity implements
		View.OnClickListener {

	EditText provinceEdit;
	EditText cityEdit;
	EditText countryEdit;

	private NavigationBar navigationBar;

	/**
	 * Kept to decide in saveAddress whether anything was edited.
	 */
	private String originalCountry;
	private String originalProvince;
	private String originalCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_province_city);
		readIntentData();
		initViews();
	}

	private void readIntentData() {
		// The intent must carry an extras bundle; missing keys give null, which leaves that field
		// empty.
		originalCountry = getIntent().getExtras().getString("country");
		originalProvince = getIntent().getExtras().getString("province");
		originalCity = getIntent().getExtras().getString("city");
	}

	private void initViews() {
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTitle(getString(R.string.user_life_addr));
		navigationBar.setUpRightView(null, getString(R.string.common_button_save),
				getResources().getDrawable(R.drawable.btn_topbar_edge_selector),
				R.color.btn_topbar_text_selector, this);
		navigationBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_topbar_edge_selector"));
		navigationBar.setUpRightViewTextColor(SkinManager.getInstance().getColorStateList("btn_topbar_text_selector"));

		countryEdit = (EditText) findViewById(R.id.et_country);
		provinceEdit = (EditText) findViewById(R.id.et_province);
		cityEdit = (EditText) findViewById(R.id.et_city);
		if (!TextUtils.isEmpty(originalCountry)) {
			countryEdit.setText(originalCountry);
		}
		if (!TextUtils.isEmpty(originalProvince)) {
			provinceEdit.setText(originalProvince);
		}
		if (!TextUtils.isEmpty(originalCity)) {
			cityEdit.setText(originalCity);
		}
		// Pairing as it stands: the city field gets cityWatcher (DistrictLengthWatcher), province
		// gets CityLengthWatcher and country gets ProvinceLengthWatcher.
		cityEdit.addTextChangedListener(cityWatcher);
		provinceEdit.addTextChangedListener(provinceWatcher);
		countryEdit.addTextChangedListener(countryWatcher);

	}

	/**
	 * Field initializers run at construction, before onCreate, so the watchers exist when
	 * initViews attaches them.
	 */
	private TextWatcher countryWatcher = new ProvinceLengthWatcher(this);
	private TextWatcher provinceWatcher = new CityLengthWatcher(this);
	private TextWatcher cityWatcher = new DistrictLengthWatcher(this);

	@Override
	public void onClick(View v) {
		saveAddress();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void saveAddress() {
		AppUtil.hideKeyboard(this);
		try {
			// Blankness is tested on trimmed text, so a field of only spaces counts as empty.
			if (TextUtils.isEmpty(countryEdit.getText().toString().trim())
					|| TextUtils.isEmpty(provinceEdit.getText().toString()
							.trim())
					|| TextUtils.isEmpty(cityEdit.getText().toString().trim())) {
				ToastUtils.showResShort(R.string.user_input_null);

			} else if (TextUtils.equals(originalCountry, countryEdit.getText().toString())
					&& TextUtils.equals(originalProvince, provinceEdit.getText()
							.toString())
					&& TextUtils.equals(originalCity, cityEdit.getText().toString())) {
				// Reached only when the untrimmed text of all three fields equals the originals;
				// an original city "Hangzhou" against field text "Hangzhou " is a change, so it is
				// saved as the trimmed "Hangzhou".
				showNoChangeDialog();
			} else {
				Intent intent = new Intent();
				intent.putExtra("country", countryEdit.getText().toString()
						.trim());
				intent.putExtra("province", provinceEdit.getText()
						.toString().trim());
				intent.putExtra("city", cityEdit.getText().toString()
						.trim());
				// The result uses the same keys as the incoming extras: country, province and
				// city.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		} catch (Exception e) {
			// Any exception is only printed, and the screen stays open.
			e.printStackTrace();

		}

	}

	/**
	 * The dialog cannot be cancelled, so the user must press yes, handled by
	 * FinishActivityListener, or no, handled by DismissDialogListener2.
	 */
	public void showNoChangeDialog() {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		
		normalDialog.setMessage(R.string.user_country_nochange)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.dialog_yes),
						new FinishActivityListener(this))
				.setNegativeButton(getString(R.string.dialog_no),
						new DismissDialogListener2(this));
		normalDialog.create().show();
	}
}
