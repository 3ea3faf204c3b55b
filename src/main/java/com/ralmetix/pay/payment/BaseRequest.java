/*
 * Serializes one request into the byte layout that PacketWriter produces: the header values come
 * from PayConfig's static fields at the moment toBytes runs, and the body and its sign both come
 * from extraPayload.
 */
package com.ralmetix.pay.payment;

import com.ralmetix.net.PacketWriter;
import com.ralmetix.payment.PayConfig;
import com.ralmetix.payment.SignedContent;

/**
 * 支付请求: a command code with its body. The packet is: int32 command, int64 merchant id, int64
 * app id, string parser version, string session id, string body (JSON) and string sign (see
 * {@link PacketWriter}).
 */
public class BaseRequest {
    /** The command code; the answer is read by it. */
    public int channel;
    public RequestHeader payInfo = new RequestHeader();
    public SignedContent extraPayload;

    public class RequestHeader {
        public int commandId;
    }

    public byte[] toBytes() {
        // The body is extraPayload's toString text, which is the same text that getSign hashes, so
        // the sign matches what is written.
        String body = extraPayload == null ? "" : String.valueOf(extraPayload);
        PacketWriter writer = new PacketWriter();
        // Only payInfo.commandId reaches the wire; channel is never written here, so subclasses
        // set both.
        writer.writeInt(payInfo.commandId);
        writer.writeLong(PayConfig.MERCHANT_ID);
        writer.writeLong(PayConfig.APP_ID);
        writer.writeString(PayConfig.PARSER_VERSION);
        writer.writeString(PayConfig.SESSION_ID);
        writer.writeString(body);
        writer.writeString(extraPayload == null ? "" : extraPayload.getSign());
        return writer.toByteArray();
    }
}
