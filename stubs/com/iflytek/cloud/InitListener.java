// Stand-in for the iFlytek speech SDK's init listener: onInit(code) with 0 for ready.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
