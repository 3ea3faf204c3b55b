/*
 * Shares one piece of content, held in static fields set by setShareContent before launch.
 * startShare parses a share code: exactly one valid platform shares at once, while none or several
 * open this activity for result as a platform picker. The picker's picks go through
 * ShareDownUpPlatformListener and defaultCallback, which forwards to the static shareCallback
 * until onDestroy clears it. Activity results are passed on to the share API.
 */
package com.tormelin.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.widget.BaseDownUpActivity;
import com.tormelin.util.AppUtil;

public class ShareDownUpActivity extends BaseDownUpActivity implements
		View.OnClickListener {
	ShareApi shareApi;
	/**
	 * These statics are shared by every launch; the last setShareContent call wins.
	 */
	static String title;
	static String content;
	static String imageUrl;
	static String targetUrl;
	static int sharedViewFlags;
	private View contentView;
	public static final String EXTRA_PLATFORM_CONFIG = "KEY_PLATFORM_CONFIG";
	/**
	 * delegate callback in later.
	 */
	static ShareCallback shareCallback;

	/**
	 * Request code used when the picker is started for result.
	 */
	public static int REQUEST_CODE = 2223;

	@Override
	protected View createContentView() {
		// Kept in a field because initContent hands the same view to configSharedView.
		contentView = inflateShareLayout(this);
		return contentView;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		shareApi = ShareApiProvider.getShareApi(this);
		// Null when startShare found no valid platform, so configSharedView then gets null
		// platforms.
		int[] platforms = getIntent().getIntArrayExtra(EXTRA_PLATFORM_CONFIG);
		shareApi.configSharedView((ViewGroup) contentView, platforms,
				new ShareDownUpPlatformListener(this), sharedViewFlags);
	}

	public static void startShare(Activity activity, ShareCallback callback) {
		startShare(activity, null, callback);
	}

	public static void startShare(Activity activity, String shareCode,
			ShareCallback callback) {
		int[] shareTypes = SharePlatforms.parsePlatforms(shareCode);
		// For example "1,2" parses to {2,111} and opens the picker; "1" parses to {2} and shares
		// directly; null or "9" gives null and opens the picker with no platform extra.
		if (shareTypes == null || shareTypes.length != 1) {
			shareCallback = callback;
			Intent intent = new Intent(activity, ShareDownUpActivity.class);
			if (shareTypes != null) {
				intent.putExtra(EXTRA_PLATFORM_CONFIG, shareTypes);
			}
			activity.startActivityForResult(intent, REQUEST_CODE);
		} else {
			// Cleared so a callback left by an earlier picker is not reached; the direct path
			// passes callback straight to share.
			shareCallback = null;
			shareToPlatform(activity, shareTypes[0], callback);
		}
	}

	public static void launch(Activity activity, ShareCallback callback) {
		startShare(activity, callback);
	}

	/** Shares a web page on the platforms shareCode names. */
	public static void showShareDialog(Activity activity, String shareCode, ShareCallback callback) {
		startShare(activity, shareCode, callback);
	}

	public static void shareApp(Activity activity, String shareCode, ShareCallback callback) {
		startShare(activity, shareCode, callback);
	}

	public static void shareGame(Activity activity, String shareCode, ShareCallback callback) {
		startShare(activity, shareCode, callback);
	}

	/**
	 * call before show
	 * 
	 * @param title
	 * @param content
	 * @param imageUrl
	 * @param targetUrl
	 */
	public static void setShareContent(String title, String content,
			String imageUrl, String targetUrl) {
		// Uses 0 for sharedViewFlags.
		setShareContent(title, content, imageUrl, targetUrl,0);
	}
	
	public static void setShareContent(String title, String content,
			String imageUrl, String targetUrl,int sharedViewFlags) {
		ShareDownUpActivity.title = title;
		ShareDownUpActivity.content = content;
		ShareDownUpActivity.imageUrl = imageUrl;
		ShareDownUpActivity.targetUrl = targetUrl;
		ShareDownUpActivity.sharedViewFlags = sharedViewFlags;
	}

	@Override
	public void onClick(View view) {
		if (AppUtil.canDelegateFlags(view.hashCode(), 3000)) {

		}
	}

	@Override
	protected void onDestroy() {
		// Results that arrive after this finds shareCallback null in ShareDownUpDelegate; errors
		// then show only a toast.
		shareCallback = null;
		super.onDestroy();
	}

	/**
	 * Override in later <br>
	 * inflate Your customized layout
	 * 
	 * @param context
	 * @return
	 */
	protected View inflateShareLayout(Context context) {
		return LayoutInflater.from(context).inflate(
				R.layout.share_dialog_layout, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so a platform SDK started from this screen can deliver its result.
		shareApi.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shared by all picker launches; it reads shareCallback at the moment each result arrives.
	 */
	static final ShareCallback defaultCallback = new ShareDownUpDelegate();

	public static final void shareByCode(Activity activity, String shareCode,
			ShareCallback callback) {
		// Unlike startShare, this takes a single numeric code; the static callback is cleared
		// because the result goes straight to callback.
		shareCallback = null;
		int type = -1;
		try {
			// " 4 " trims to 4; a null or non-numeric code is caught and leaves -1, so only a
			// warning is logged.
			type = Integer.valueOf(shareCode.trim());
		} catch (Throwable e) {
		}
		if (type == -1) {
			Logger.warn("分享参数异常");
			return;
		}
		// Codes outside 1-6 give -1, so for example "7" is logged and nothing is shared.
		int shareType = SharePlatforms.toShareType(type);
		if (shareType == -1) {
			Logger.error("分享平台未设置。");
			return;
		}
		shareToPlatform(activity, shareType, callback);
	}

	public static final void shareToPlatform(Activity activity,
			int platform, ShareCallback callback) {
		// Uses the static content, so setShareContent must run first; fields never set are passed
		// as null.
		ShareApiProvider.getShareApi(activity).share(activity, title, imageUrl,
				content, targetUrl, platform, callback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppConfig.debugLogEnabled) {
			Logger.error("ActivityManager.getInstance().getStackCount() ============="
					+ ActivityStack.getInstance().getActivityCount());
		}
		// Closes itself when ActivityStack counts it as the only activity.
		if (ActivityStack.getInstance().getActivityCount() == 1) {
			finish();
		}
	}
}
