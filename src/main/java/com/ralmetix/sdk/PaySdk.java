/*
 * Static entry point to the payment library. init stores the context in AppContext and in a field
 * and starts the pay center, and release clears both. Static getters expose the callback and the
 * last error set through setError.
 */
package com.ralmetix.sdk;

import android.content.Context;

import com.ralmetix.query.PayCenterLauncher;
import com.ralmetix.util.AppContext;

/**
 * Android支付,作为外部接口类
 */

public class PaySdk {
    public static int portMain = 9111;
    public static int portBackup = 9113;
    public static String appId = "com.ralmetix.android.app";
    private static PayCallback callback = null;

    private static Context appContext = null;
    private static int errorCode = -1;
    private static String errorMessage = "";


    /**
     * 初始化方法
     * @param context context
     * @return boolean 初始化是否成功
     */
    public static boolean init(Context context){
        // Returns false only for a null context, in which case nothing is stored or started.
        boolean ret = false;
        if(context != null){
            AppContext.setContext(context);
            appContext = context;
            // Reads the context back from AppContext, which was set just above.
            PayCenterLauncher.getInstance().startPayCenter(AppContext.getContext(),false);
            ret = true;
        }
        return ret;
    }

    /**
     * 销毁
     */
    public static void release(){
        AppContext.setContext(null);
        appContext = null;
    }

    /**
     * 获取回调
     * @return PayCallback
     */
    public static PayCallback getCallback() {
        return callback;
    }

    /**
     * 获取错误代码
     */
    public static int getErrorCode() {
        return errorCode;
    }

    /**
     * 获取错误信息
     */
    public static String getErrorMessage() {
        return errorMessage;
    }

    /**
     * 设置错误
     */
    public static void setError(int errCode, String errMessage){
        // Kept in static fields until the next setError call.
        errorCode = errCode;
        errorMessage = errMessage;
    }

    /**
     * 返回结果
     */
    public interface PayCallback {
        void onResult(int code, String message);
    }

    /**
     * Interface fields are implicitly public static final constants.
     */
    public interface ResultCode {
        public final int CODE_OK = 0;
        public final int CODE_ERROR = -1;
        public final int CODE_CANCEL = 1;
        public final int CODE_PENDING = 2;
    }
}
