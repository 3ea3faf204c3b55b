// Stand-in for the WeChat SDK's response: its error code (0 for success) and its type (5 for pay).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
