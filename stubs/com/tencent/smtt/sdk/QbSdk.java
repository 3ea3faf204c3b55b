// Stand-in for the X5 SDK's setup. The X5 engine is not rebuilt: its init reports that the web
// views use the platform's WebView (onViewInitFinished(false)), and no engine is downloaded.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    public enum WebviewInitType {
        FIRSTUSE_AND_PRELOAD, FIRSTUSE_ONLY, PRELOAD_ONLY
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Core);
    }

    private static TbsListener tbsListener;
    private static boolean thirdPartyAppDownload;

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    public static void allowThirdPartyAppDownload(boolean allow) {
        thirdPartyAppDownload = allow;
    }

    public static void initX5Environment(Context context, WebviewInitType type, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
