/*
 * Maps the app's platform ints to the Umeng SDK's SHARE_MEDIA values and passes share, sign-in,
 * install and authorization requests to a UMShareAPI created in init. Each entry that takes a
 * platform resolves it through toMedia first. An int without a media is answered at once, with an
 * error callback, false, or no button, and never reaches the SDK. SDK answers come back through
 * listeners that drop the SDK's media and report the caller's own int.
 */
package com.tormelin.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.socialize.SHARE_MEDIA;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

import java.util.Map;

/**
 * Share and sign-in through the Umeng share SDK, loaded by ShareApiProvider. Platform ints are the
 * share types of SharePlatforms.toShareType, and for sign-in also the login ids 901 and 903.
 */
public class UmengShareApi implements ShareApi {
	/** Share types of the share codes 1, 2, 4, 3, 5 and 6, index-aligned with SHARE_MEDIAS. */
	private static final int[] SHARE_TYPES = { 2, 111, 1, 11, 3, 31 };
	/**
	 * Index i here is the media of SHARE_TYPES[i], so both arrays must keep the same length and
	 * order; type 11, for example, sits at index 3 and gives QZONE.
	 */
	private static final SHARE_MEDIA[] SHARE_MEDIAS = { SHARE_MEDIA.SINA,
			SHARE_MEDIA.TENCENT, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
			SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE };
	/** The platforms offered for sign-in. */
	private static final int[] AUTH_TYPES = { 1, 3, 2 };

	/**
	 * Null until init runs; every call that reaches the SDK goes through it, so init has to come
	 * first.
	 */
	private UMShareAPI api;

	@Override
	public void init(Context applicationContext) {
		api = UMShareAPI.get(applicationContext);
	}

	/** The SDK's platform for a share type or login id; null for one it has not. */
	static SHARE_MEDIA toMedia(int platform) {
		// Share types are searched first, in array order, and only ints absent from SHARE_TYPES
		// fall to the switch. For AUTH_TYPES {1, 3, 2} this yields QQ, WEIXIN and SINA; 901 yields
		// FACEBOOK.
		for (int i = 0; i < SHARE_TYPES.length; i++) {
			if (SHARE_TYPES[i] == platform) {
				return SHARE_MEDIAS[i];
			}
		}
		switch (platform) {
		case 901:
			return SHARE_MEDIA.FACEBOOK;
		case 903:
			return SHARE_MEDIA.TWITTER;
		default:
			return null;
		}
	}

	@Override
	public void share(Activity activity, String title, String imageUrl,
			String content, String targetUrl, final int platform,
			final ShareCallback shareCallback) {
		// An unknown int is reported through onShareError as an IllegalArgumentException, and the
		// SDK is not called.
		SHARE_MEDIA media = toMedia(platform);
		if (media == null) {
			shareCallback.onShareError(platform, new IllegalArgumentException("platform " + platform));
			return;
		}
		// The SDK takes content before imageUrl, the reverse of this method's parameter order; the
		// listener reports the final platform parameter, not the SDK's media.
		api.share(activity, media, title, content, imageUrl, targetUrl, new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA media) {
				shareCallback.onShareSuccess(platform);
			}

			@Override
			public void onError(SHARE_MEDIA media, Throwable t) {
				shareCallback.onShareError(platform, t);
			}

			@Override
			public void onCancel(SHARE_MEDIA media) {
				shareCallback.onShareCancel(platform);
			}
		});
	}

	/**
	 * The host activity has to call this from its own onActivityResult; the results are passed on
	 * unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		api.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void doOauthVerify(Activity activity, int platform, AuthCallback authCallback) {
		SHARE_MEDIA media = toMedia(platform);
		if (media == null) {
			// An unknown platform gets action code 0 and no SDK call.
			authCallback.onAuthError(platform, 0, new IllegalArgumentException("platform " + platform));
			return;
		}
		api.doOauthVerify(activity, media, new AuthForwarder(platform, authCallback));
	}

	@Override
	public boolean isInstall(Activity activity, int platform) {
		SHARE_MEDIA media = toMedia(platform);
		// An unknown int gives false without asking the SDK; isAuthorize below does the same.
		return media != null && api.isInstall(activity, media);
	}

	@Override
	public boolean isAuthorize(Activity activity, int platform) {
		SHARE_MEDIA media = toMedia(platform);
		return media != null && api.isAuthorize(activity, media);
	}

	@Override
	public void getPlatformInfo(Activity activity, int platform, AuthCallback authCallback) {
		SHARE_MEDIA media = toMedia(platform);
		if (media == null) {
			authCallback.onAuthError(platform, 0, new IllegalArgumentException("platform " + platform));
			return;
		}
		// Uses the same forwarder as doOauthVerify, so profile data arrives through onAuthComplete
		// under the caller's int.
		api.getPlatformInfo(activity, media, new AuthForwarder(platform, authCallback));
	}

	@Override
	public void configAuthView(ViewGroup loginView, PlatformSelectCallback psc) {
		addButtons(loginView, AUTH_TYPES, psc);
	}

	@Override
	public void configSharedView(ViewGroup loginShareView, int[] platforms,
			PlatformSelectCallback psc) {
		configSharedView(loginShareView, platforms, psc, 0);
	}

	/** A button for each share type that platforms names, or for all of them when it is null. */
	@Override
	public void configSharedView(ViewGroup viewGroup, int[] platforms,
			PlatformSelectCallback psc, int typeFlag) {
		// Null means every share type, in SHARE_TYPES order: SINA, TENCENT, QQ, QZONE, WEIXIN,
		// WEIXIN_CIRCLE.
		if (platforms == null) {
			platforms = SHARE_TYPES;
		}
		addButtons(viewGroup, platforms, psc);
	}

	/**
	 * Each call builds a new column and adds it as one child of group, so calling twice leaves two
	 * columns. Unknown ints are skipped, and an empty array still adds an empty column.
	 */
	private static void addButtons(ViewGroup group, int[] platforms, final PlatformSelectCallback psc) {
		LinearLayout buttons = new LinearLayout(group.getContext());
		buttons.setOrientation(LinearLayout.VERTICAL);
		for (final int platform : platforms) {
			SHARE_MEDIA media = toMedia(platform);
			if (media == null) {
				continue;
			}
			Button button = new Button(group.getContext());
			// The label is the SDK media's name, but a click hands back the app's int, so 901 is
			// selected as 901.
			button.setText(media.getName());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					psc.onPlatformSelected(platform);
				}
			});
			buttons.addView(button, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		group.addView(buttons);
	}

	/** Hands the SDK's sign-in answers on to the app's callback, under the app's platform int. */
	static final class AuthForwarder implements UMAuthListener {
		final int platform;
		final AuthCallback callback;

		AuthForwarder(int platform, AuthCallback callback) {
			this.platform = platform;
			this.callback = callback;
		}

		@Override
		public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
			callback.onAuthComplete(platform, action, data);
		}

		@Override
		public void onError(SHARE_MEDIA media, int action, Throwable t) {
			callback.onAuthError(platform, action, t);
		}

		@Override
		public void onCancel(SHARE_MEDIA media, int action) {
			// Cancel reaches only callbacks that also implement AuthListener; a plain AuthCallback
			// hears nothing when the user cancels.
			if (callback instanceof AuthListener) {
				((AuthListener) callback).onAuthCancel(platform, action);
			}
		}
	}
}
