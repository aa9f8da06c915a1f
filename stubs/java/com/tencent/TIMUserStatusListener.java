// Stand-in for Tencent's IM SDK (TIM): listener the app registers with TIMManager.
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
