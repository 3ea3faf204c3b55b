/*
 * Runs handleMessage on the looper it is given and routes each Message by its what. 9998 goes to
 * the error-notify listener, 9999 and 10000 go to the success listener, 120006 and 120007 go to
 * the ali-pay listener and then to every WxPayNotify listener, and any other code goes to the
 * wx-pay listener. msg.obj is passed on unchanged. Each slot holds a single listener, so setting a
 * new one replaces the old one, and a message for an empty slot is dropped.
 */
package com.ralmetix.payment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralmetix.pay.PayDispatcher;
import com.ralmetix.payment.notify.WxPayNotify;

/**
 * Hands the answers that PayDispatcher posts (what is the request's code) to the screens on the
 * main thread: image answers (9998) to the image loader, text answers (9999 raw, 10000 query) to
 * the success listener, order answers (120006, 120007) to the order listener and the order
 * notify, and every other answer to the result listener.
 */
public class MessageRouter extends Handler {

    public interface AliPayListener {
        void onEvent(Object data);
    }

    public interface WxPayListener {
        void onEvent(Object data);
    }

    public interface SuccessListener {
        void onEvent(Object data);
    }

    public interface ErrorNotifyListener {
        void onEvent(Object data);
    }

    private AliPayListener aliPayListener;
    private WxPayListener wxPayListener;
    private SuccessListener successListener;
    private ErrorNotifyListener errorNotifyListener;
    /**
     * One notify list per router; screens reach it through getWxPayNotify to add or remove
     * themselves.
     */
    private final WxPayNotify wxPayNotify = new WxPayNotify();

    public MessageRouter(Looper looper) {
        super(looper);
    }

    /**
     * Returns the dispatcher's handler instead of creating one, so listeners set through it are
     * the ones the dispatcher's posts reach.
     */
    public static MessageRouter getInstance() {
        return PayDispatcher.getInstance().getHandler();
    }

    public void setAliPayListener(AliPayListener listener) {
        aliPayListener = listener;
    }

    public void setWxPayListener(WxPayListener listener) {
        wxPayListener = listener;
    }

    public void setSuccessListener(SuccessListener listener) {
        successListener = listener;
    }

    public void setErrorNotifyListener(ErrorNotifyListener listener) {
        errorNotifyListener = listener;
    }

    public WxPayNotify getWxPayNotify() {
        return wxPayNotify;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 9998:
                if (errorNotifyListener != null) {
                    errorNotifyListener.onEvent(msg.obj);
                }
                break;
            case 9999:
            case 10000:
                if (successListener != null) {
                    successListener.onEvent(msg.obj);
                }
                break;
            case 120006:
            case 120007:
                if (aliPayListener != null) {
                    aliPayListener.onEvent(msg.obj);
                }
                // This runs even when no ali-pay listener is set, so WxPayNotify listeners see
                // every 120006 and 120007 answer.
                wxPayNotify.notify(msg.obj);
                break;
            // Every code not listed above lands here, including codes no sender is known to use.
            default:
                if (wxPayListener != null) {
                    wxPayListener.onEvent(msg.obj);
                }
                break;
        }
    }
}
