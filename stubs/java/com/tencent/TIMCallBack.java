// Stand-in for Tencent's IM SDK (TIM): result of an asynchronous call.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
