// Stand-in for the HMS agent's connect handler: onConnect(result), 0 when connected.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int result);
}
