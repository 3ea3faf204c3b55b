// Stand-in for the HMS agent's sign-in handler (short names hwid.a.a): onResult(result, account),
// 0 and an account when signed in.
package com.huawei.android.hms.agent.hwid.a;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public interface a_2 {
    void onResult(int result, SignInHuaweiId account);
}
