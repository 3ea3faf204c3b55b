/*
 * Shows a user's head image in a ZoomImageView. Callers launch it through start, which passes the
 * image URL as EXTRA_HEAD_URL. An empty URL closes the screen at once; otherwise the drawable
 * puller loads the image with a default avatar and delivers it to UserHeadImageCallback. Any touch
 * closes the screen, and onDestroy releases the puller.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.util.AppUtil;

/**
 * 用户头像界面
 */
public class UserHeadActivity extends BaseActivity {
	public static final String EXTRA_HEAD_URL = "head_url";
	ZoomImageView zoomImageView;
	private IDrawablePullover drawablePuller;
	private Bitmap headBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_head_layout);
		initViews();
	}

	/**
	 * 启动大头像
	 * 
	 * @param activity
	 *            启动界面
	 * @param headUrl
	 *            头像地址
	 */
	public final static void start(Activity activity, String headUrl) {
		Intent intent = new Intent(activity, UserHeadActivity.class);
		intent.putExtra(EXTRA_HEAD_URL, headUrl);
		activity.startActivity(intent);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		String headUrl = getIntent().getStringExtra(EXTRA_HEAD_URL);
		zoomImageView = (ZoomImageView) findViewById(R.id.zoom_image_view);
		drawablePuller = DrawablePullerProvider.getInstance();
		// With no URL there is nothing to load, so the screen closes.
		if (TextUtils.isEmpty(headUrl)) {
			finish();
		} else {
			// Passes default_big_avatar as the fallback image and 9 dp in pixels via
			// AppUtil.dpToPx.
			drawablePuller.pullDrawable(this, headUrl, R.drawable.default_big_avatar, 0, 0, AppUtil.dpToPx(9),
					new UserHeadImageCallback(this));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the view hierarchy does not consume closes the screen.
		this.finish();
		return true;
	}

	@Override
	protected void onDestroy() {
		// Releases the puller's caches and resources, then nulls it so this activity does not
		// reach it again.
		if (drawablePuller != null) {
			drawablePuller.releaseHolderCache();
			drawablePuller.releaseResource();
			drawablePuller.destroy();
			drawablePuller = null;
		}
		super.onDestroy();
	}
}
