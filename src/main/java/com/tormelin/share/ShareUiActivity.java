/*
 * Shows a share panel over the launching activity, with content and an optional callback stored in
 * static fields by setShareContent before startShareUi. The share API builds the platform panel
 * inside share_layout, and each choice goes to ShareUiPlatformListener, which may share from
 * sourceActivity, held statically until onDestroy. A face-to-face extra switches on the QR-code
 * layout with a titled navigation bar and close button. Otherwise tapping fl_share, or returning
 * from a platform activity, closes the panel.
 */
package com.tormelin.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;

import java.lang.ref.WeakReference;

public class ShareUiActivity extends BaseActivity implements View.OnClickListener {
	public static boolean forceFinish = false;
	public static String sourceType = "1";
	public static String KEY_FACE_TO_FACE = "f2f_key";
	static String title;
	static String content;
	static String imageUrl;
	static String targetUrl;
	static Activity sourceActivity;
	/**
	 * delegate callback in later.
	 */
	static WeakReference<ShareCallback> shareCallback;
	ShareApi shareApi;
	static final ShareCallback defaultCallback = new ShareUiCallback();
	boolean face2Face;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A theme is applied only when the intent has no extras, as with startShareUi(activity),
		// and before super.onCreate so it takes effect.
		if (getIntent().getExtras() == null) {
			setTheme(R.style.Theme_Share_Ui_Style);
		}
		// May be the first getShareApi call, which loads and initialises the API.
		shareApi = ShareApiProvider.getShareApi(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.share_ui_layout);
		FrameLayout shareLayout = (FrameLayout) findViewById(R.id.share_layout);
		shareApi.configSharedView(shareLayout, null, new ShareUiPlatformListener(this));
		findViewById(R.id.fl_share).setOnClickListener(this);
		// Runs after setContentView because adjustQrCodeLayout looks up views in this layout.
		readExtras();
	}

	/**
	 * 读取intent传来的参数
	 */
	public void readExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			face2Face = bundle.getBoolean(KEY_FACE_TO_FACE, false);
			if (face2Face) {
				adjustQrCodeLayout();
			}
		}
	}

	/**
	 * 适配虚拟按钮手机
	 */
	public void adjustQrCodeLayout() {
		/*** 适配虚拟按钮手机 */
		int navHeight = SmartBarUtils.getSystemNavigationBarHeight(this);
		// The QR view is resized only when a system navigation bar exists; the title and close
		// button are set either way.
		if (navHeight > 0) {
			View qrCodeView = findViewById(R.id.qrcodeview);
			ViewGroup.LayoutParams params = qrCodeView.getLayoutParams();
			// The square side is face2face_img_height minus half the bar height, for example 300
			// px with a 96 px bar gives 252 px; integer division drops an odd pixel.
			params.width = params.height = (int) getResources().getDimension(
					R.dimen.face2face_img_height)
					- navHeight / 2;
			qrCodeView.requestLayout();
		}
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTitle(getString(R.string.user_share_app));
		navigationBar.setRightVisible(true);
		// The close button finishes this activity through CloseClickListener.
		navigationBar.setUpRightView(null, mContext.getResources()
						.getString(R.string.close),
				mContext.getResources().getDrawable(
						R.drawable.btn_topbar_edge_selector),
				R.color.btn_topbar_text_selector, new CloseClickListener(this));
		// SkinManager then supplies the background and text colours for that button.
		navigationBar.setUpRightViewBg(SkinManager.getInstance().getDrawable(
				"btn_topbar_edge_selector"));
		navigationBar.setUpRightViewTextColor(SkinManager.getInstance()
				.getColorStateList("btn_topbar_text_selector"));
	}

	/**
	 * call before show
	 * 
	 * @param title
	 * @param content
	 * @param imageUrl
	 * @param targetUrl
	 */
	public static void setShareContent(ShareCallback callback, String title, String content,
									   String imageUrl, String targetUrl) {
		// The callback is held weakly, so once the caller's object is collected its results are
		// dropped.
		ShareUiActivity.shareCallback = new WeakReference<ShareCallback>(callback);
		ShareUiActivity.title = title;
		ShareUiActivity.content = content;
		ShareUiActivity.imageUrl = imageUrl;
		ShareUiActivity.targetUrl = targetUrl;
	}

	public static void startShareUi(Activity activity) {
		startShareUi(activity, null);
	}

	public static void startShareUi(Activity activity, Bundle extras) {
		// Stored so ShareUiPlatformListener can share from the launcher; onDestroy clears it.
		sourceActivity = activity;
		Intent i = new Intent(activity, ShareUiActivity.class);
		if (null != extras)
			i.putExtras(extras);
		activity.startActivity(i);
		// The fade is applied to the launcher and, when it is nested, to its parent activity too.
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		if (activity.getParent() != null) {
			activity.getParent().overridePendingTransition(R.anim.fade_in,
					R.anim.fade_out);
		}
	}

	@Override
	public void onClick(View view) {
		// AppUtil.canDelegateFlags, keyed on the view's hash code with 3000, decides whether the
		// tap proceeds; when it refuses, the tap is ignored.
		if (!AppUtil.canDelegateFlags(view.hashCode(), 3000)) {
			return;
		}
		switch (view.getId()) {
		case R.id.fl_share: {
			finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		shareApi.onActivityResult(requestCode, resultCode, data);
		// In face-to-face mode the panel stays open after a platform returns; otherwise it closes.
		if(!face2Face){
		    finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the static reference so the launcher is not held after this screen is
		// destroyed.
		sourceActivity = null;
		super.onDestroy();
	}
}
