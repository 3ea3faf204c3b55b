// Stand-in for the Umeng share SDK. The platforms' apps and servers are not rebuilt and none is
// reached: no platform app is installed here, nothing is authorized, and every share or sign-in
// answers its listener, on the main thread, that it failed because the platform's app is missing.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class UMShareAPI {

    private static UMShareAPI api;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (api == null) {
            api = new UMShareAPI();
        }
        return api;
    }

    /**
     * Always false whatever the platform, unlike the SDK, which checks the device for the
     * platform's app; isAuthorize is likewise always false.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    /** Shares a web page (its title, text, image and address) to the platform. */
    public void share(Activity activity, final SHARE_MEDIA platform, String title, String text, String imageUrl,
            String url, final UMShareListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, notInstalled(platform));
            }
        });
    }

    /** Signs in on the platform (action 0). */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        fail(platform, 0, listener);
    }

    /** Signs in on the platform and fetches the user's profile (action 2). */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        fail(platform, 2, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void fail(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, action, notInstalled(platform));
            }
        });
    }

    private static Throwable notInstalled(SHARE_MEDIA platform) {
        return new IllegalStateException(platform.getName() + " is not installed");
    }
}
