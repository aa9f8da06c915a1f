/*
 * Singleton that registers as the SDK's user status listener on first getInstance and turns the
 * two account status events, forced offline and expired signature, into app-wide broadcasts. It
 * keeps no state, so any reaction lives in the broadcast receivers.
 */
package com.torrotix.xiu.IM.listener;

import android.content.Intent;

import com.torrotix.xiu.AiAiApplication;
import com.torrotix.xiu.Constant;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;

public class MCTIMUserStatusListener implements TIMUserStatusListener {
    // 类的单例实现------------------------------------------------
    private volatile static MCTIMUserStatusListener instance;

    private MCTIMUserStatusListener() {
        TIMManager.getInstance().setUserStatusListener(this);
    }

    public static MCTIMUserStatusListener getInstance() {
        if (instance == null) {
            // Shares the MCTIMMessageListener class lock with the other listener singletons.
            synchronized (MCTIMMessageListener.class) {
                if (instance == null) {
                    instance = new MCTIMUserStatusListener();
                }
            }
        }
        return instance;
    }

    /**
     * 被强制下线时广播通知界面
     */
    @Override
    public void onForceOffline() {
        AiAiApplication.getInstance().sendBroadcast(new Intent(Constant.FORCEOFFLINE));
    }

    @Override
    public void onUserSigExpired() {
        // Like onForceOffline, sends an intent carrying only the action, so receivers learn which
        // event fired and nothing more.
        AiAiApplication.getInstance().sendBroadcast(new Intent(Constant.USERSIGEXPIRED));
    }
}
