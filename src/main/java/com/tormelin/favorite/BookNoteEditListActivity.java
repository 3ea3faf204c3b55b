/*
 * Shows a list of book notes in edit mode, under a fixed title and a back button. showDetail
 * builds a fresh bundle holding the "ids" string from the EXTRA_BOOK_NOTE_IDS extra and "editMode"
 * set to true. It then creates the list page from that bundle and adds the page's view to the
 * content frame. The page receives the activity's lifecycle calls, and finish also destroys it.
 * The options menu is left to the superclass.
 */
package com.tormelin.favorite;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.page.BasePage;
import com.tormelin.page.PageFactory;

/**
 * 
 * 某本书中的书摘
 */
public class BookNoteEditListActivity extends BaseActivity {
	/**
	 * Extra keys for callers; of these, only EXTRA_BOOK_NOTE_IDS is read in this class.
	 */
	public static final String EXTRA_READ_LOCATION = "read_location";

	public static final String EXTRA_FILE_PATH = "filepath";
	public static final String EXTRA_DEFAULT_SUMMARY = "default_summary";
	public static final String EXTRA_PERCENT="percent";
	public static final String EXTRA_INDEX="index";
	public static final String EXTRA_BOOK_NOTE_IDS="booknoteids";

	private FrameLayout contentFrame;
	private BasePage detailPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.label_nddata);
		prepare();
		initViews();
		showDetail();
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
	 * onStop maps to page onStop, onRestart to page onStart, and onDestroy to page onStop.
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
	
	/**
	 * The page is destroyed after the superclass finish. onDestroy only stops the page, so the
	 * page is destroyed only on this path.
	 */
	@Override
	public void finish() {
		super.finish();
		if (detailPage != null) {
			detailPage.onDestroy();
		}
	}

	private void prepare() {
		
	}
	
	private void initViews(){
		TextView titleView = (TextView) findViewById(R.id.name_label);
		
		if (titleView != null) {
			titleView.setText(R.string.book_note);
		}
		
		// The back view is reused as an icon button: its text is cleared, and a tap finishes the
		// activity.
		TextView backButton = (TextView) findViewById(R.id.common_back);
		
		if (backButton != null) {
			backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector_new);
			backButton.setText("");
			backButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		contentFrame = (FrameLayout) findViewById(R.id.frame);
		
	}

	private void showDetail() {
		
		if (detailPage == null) {
			// Only these two keys are passed, so none of the activity's other extras reach the
			// page.
			Bundle bundle = new Bundle();
			bundle.putString("ids", getIntent().getStringExtra(EXTRA_BOOK_NOTE_IDS));
			bundle.putBoolean("editMode", true);
			detailPage = PageFactory.create(BookNoteListFragment.class, this, bundle);
				
			if (detailPage != null && detailPage.getView() != null &&  contentFrame != null) {

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);

				contentFrame.addView(detailPage.getView(), params);

				detailPage.show();
			}
			
		} else {
			
			// When the page already exists, the same two-key bundle goes to onSaveState before the
			// refresh, instead of a new page being created.
			Bundle bundle = new Bundle();
			bundle.putString("ids", getIntent().getStringExtra(EXTRA_BOOK_NOTE_IDS));
			bundle.putBoolean("editMode", true);
			detailPage.onSaveState(bundle);
			detailPage.onRefresh();
			detailPage.show();
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = false;
		// result starts false, so this returns whatever the superclass returns; the page is never
		// asked for a menu.
		result = result || super.onPrepareOptionsMenu(menu);
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		result = result || super.onOptionsItemSelected(item);
		return result;
	}
}
