// Stand-in for the HMS agent's connect handler (short names common.a.a): onConnect(result), 0 when
// connected.
package com.huawei.android.hms.agent.common.a;

public interface a_2 {
    void onConnect(int result);
}
