/*
 * Shows one picture whose URL and book name arrive as intent extras set by start. The image is
 * loaded through the shared drawable puller. Tapping the picture goes to FinishClickListener, and
 * the download button goes to SavePictureClickListener, which receives the same URL and book name.
 */
package com.tormelin.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;

/**
 * 支持查看和下载图片
 *
 */
public class ViewPictureActivity extends BaseActivity {
	public static final String EXTRA_PICTURE_URL = "pictureUrl";
	public static final String EXTRA_BOOK_NAME = "bookName";
	
	private ImageView pictureView;
	private View downloadButton;
	IDrawablePullover puller;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_picture);
		
		setupViews();
	}
	
	public static final void start(Activity activity, String pictureUrl, String bookName) {
		Intent intent = new Intent(activity, ViewPictureActivity.class);
		intent.putExtra(EXTRA_PICTURE_URL, pictureUrl);
		intent.putExtra(EXTRA_BOOK_NAME, bookName);
		activity.overridePendingTransition(R.anim.popup_enter, R.anim.popup_exit);
		activity.startActivity(intent);
	}
	
	private void setupViews() {
		// Either extra may be null if the activity was launched without start. The values are
		// passed on unchecked to the puller and the save listener.
		String pictureUrl = getIntent().getStringExtra(EXTRA_PICTURE_URL);
		String bookName = getIntent().getStringExtra(EXTRA_BOOK_NAME);
		
		downloadButton = findViewById(R.id.download);
		pictureView = (ImageView) findViewById(R.id.picture);

		// The same shared puller instance from DrawablePullerProvider serves every caller.
		puller = DrawablePullerProvider
				.getInstance();
		puller.pullForImageView(pictureUrl, pictureView);
		
		pictureView.setOnClickListener(new FinishClickListener(this));
		downloadButton.setOnClickListener(new SavePictureClickListener(this, pictureUrl, bookName));
	}
}
