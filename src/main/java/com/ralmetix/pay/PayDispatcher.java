/*
 * Turns each finished network reply into a Message for the main thread. dispatch reads the
 * CallbackResult's code, state and RequestBody, and picks an error number, reply text, the
 * CallbackResult itself or a parsed model. It posts that choice through the MessageRouter with the
 * code as the message's what, and keeps the latest parsed model in lastResult.
 */
package com.ralmetix.pay;

import android.os.Looper;
import android.os.Message;

import com.ralmetix.net.PacketReader;
import com.ralmetix.net.RequestBody;
import com.ralmetix.payment.CallbackResult;
import com.ralmetix.payment.MessageRouter;

/**
 * 数据分发中心 统一处理各种信息
 */

public class PayDispatcher {

    private static PayDispatcher instance = null;

    private MessageRouter handler;

    /**
     * Holds the model from the last 1017 or generic parse, including null when parsing returned
     * null; error and text replies leave it unchanged.
     */
    private PayModels.BaseResult lastResult = null;

    public static PayDispatcher getInstance() {
        if (instance == null) {
            instance = new PayDispatcher();
        }
        return instance;
    }

    public PayDispatcher() {
        // Bound to the main looper, so posted results are handled on the UI thread whichever
        // thread calls dispatch.
        handler = new MessageRouter(Looper.getMainLooper());
    }

    /**
     * @param item 请求回调结果
     */
    public void dispatch(CallbackResult item) {
        if (item == null) return;
        int source = item.code;
        if (item.state != 0) {   //result每次不传值则为0,即ok
            sendToHandler(source, Integer.valueOf(item.state));
            return;
        }
        if (item.payload == null) {
            sendToHandler(source, Integer.valueOf(-1));
            return;
        }
        // The payload must be a RequestBody, or this cast throws ClassCastException.
        byte[] body = ((RequestBody) item.payload).getBody();
        // 10000: 查询请求, 9999: 原始请求
        if (body == null) {
            // An empty query reply is still delivered, as null, while every other code treats an
            // empty body as error -1.
            if (10000 == source)
                sendToHandler(source, null);
            else sendToHandler(source, Integer.valueOf(-1));
            return;
        }
        if (10000 == source)
            sendToHandler(source, new String(body));
        else if (9999 == source)
            sendToHandler(source, new String(body));
        else if (9998 == source)
            sendToHandler(source, item);
        else if (1017 == source) {
            PacketReader reader = new PacketReader(body); //校验解析
            // 1017 replies go through parseMessage and every code not matched above goes through
            // parseBody; both paths then copy the reader's status fields onto the model.
            PayModels.BaseResult dResult = ResponseParser2.parseMessage(reader);
            if (dResult != null) {
                dResult.success = reader.isSuccess();
                dResult.message = reader.getMessage();
                dResult.resultCode = String.valueOf(reader.getResultCode());
                dResult.data = String.valueOf(reader.getData());
                // Local receive time, not a value read from the reply.
                dResult.timestamp = System.currentTimeMillis();
            }
            lastResult = dResult;
            sendToHandler(source, lastResult);
        } else {
            PacketReader reader = new PacketReader(body);
            PayModels.BaseResult baseResult = ResponseParser2.parseBody(reader);
            if (baseResult != null) {
                baseResult.success = reader.isSuccess();
                baseResult.message = reader.getMessage();
                baseResult.resultCode = String.valueOf(reader.getResultCode());
                baseResult.data = String.valueOf(reader.getData());
                baseResult.timestamp = System.currentTimeMillis();
            }
            lastResult = baseResult;
            sendToHandler(source, lastResult);
        }
    }

    public MessageRouter getHandler() {
        return handler;
    }

    private void sendToHandler(int source, Object obj) {
        if (handler != null) {
            // arg1 and arg2 are always 0, so the receiver tells replies apart by what, the request
            // code, and must cast obj by that code: Integer for errors, String or null for 10000
            // and 9999, CallbackResult for 9998, BaseResult otherwise.
            Message message = handler.obtainMessage(source, 0, 0, obj);
            handler.sendMessageDelayed(message, 10);
        }
    }
}
