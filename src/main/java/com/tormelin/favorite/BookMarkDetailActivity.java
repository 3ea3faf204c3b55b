/*
 * Hosts a single bookmark page for one book. onCreate inflates the layout, wires the navigation
 * bar's right button to open the options menu, then builds the page from the launching intent's
 * extras and places it in the content frame. From then on the page receives the activity's
 * lifecycle calls and supplies the options menu while it is showing. Without extras the activity
 * finishes at once.
 */
package com.tormelin.favorite;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.page.BasePage;
import com.tormelin.page.PageFactory;

/**
 * 某本书中的书签
 */
public class BookMarkDetailActivity extends BaseActivity {

	private NavigationBar navigationBar;
	private FrameLayout contentFrame;
	/**
	 * Created once in showDetail; every lifecycle and menu callback checks it for null because
	 * creation can fail.
	 */
	private BasePage detailPage;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.label_layout);
		prepare();
		initViews();
		showDetail();
	}

	private void prepare() {

	}

	private void initViews() {
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		// The right button opens the options menu, which onPrepareOptionsMenu fills from the page.
		navigationBar.setUpRightListener(new OpenMenuClickListener(this));
		contentFrame = (FrameLayout) findViewById(R.id.frame);
	}

	private void showDetail() {
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			if (navigationBar != null) {
				// The title comes from the "showName" extra, and a missing key gives a null title.
				String name = bundle.getString("showName");

				navigationBar.setTitle(name);
			}

			// The else branch covers a later call when the page already exists: it refreshes and
			// shows the page instead of adding its view a second time.
			if (detailPage == null) {
				// The whole extras bundle is passed on, so the page reads its own keys from it.
				detailPage = PageFactory.create(BookmarkFragment.class, this, bundle);

				if (detailPage != null && detailPage.getView() != null && contentFrame != null) {

					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.FILL_PARENT);

					contentFrame.addView(detailPage.getView(), params);

					detailPage.show();
				}

			} else {
				detailPage.onRefresh();
				detailPage.show();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (detailPage != null) {
			detailPage.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (detailPage != null) {
			detailPage.onPause();
		}
	}

	/**
	 * Activity onStop calls page onStop, activity onRestart calls page onStart, and activity
	 * onDestroy calls page onStop.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (detailPage != null) {
			detailPage.onStop();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (detailPage != null) {
			detailPage.onStart();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (detailPage != null) {
			detailPage.onStop();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the activity, and the key is still passed on to the superclass.
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = false;

		if (detailPage != null && detailPage.isShowing()) {
			result = detailPage.onCreateOptionsMenu(menu);
		}
		// Short-circuit: when the page has supplied the menu, super.onPrepareOptionsMenu is not
		// called.
		result = result || super.onPrepareOptionsMenu(menu);
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		if (detailPage != null && detailPage.isShowing()) {
			result = detailPage.onOptionsItemSelected(item);
		}
		result = result || super.onOptionsItemSelected(item);
		return result;
	}
}
