// Stand-in for the HMS agent's sign-in handler: onResult(result, account), 0 and an account when
// signed in.
package com.huawei.android.hms.agent.hwid.handler;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public interface SignInHandler {
    void onResult(int result, SignInHuaweiId account);
}
