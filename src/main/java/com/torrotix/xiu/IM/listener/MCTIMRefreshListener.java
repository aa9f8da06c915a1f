/*
 * Singleton that makes itself the Tencent IM SDK refresh listener the first time getInstance is
 * called. Both callbacks have empty bodies, so refresh and conversation-refresh events are
 * received and ignored.
 */
package com.torrotix.xiu.IM.listener;

import com.tencent.TIMConversation;
import com.tencent.TIMManager;
import com.tencent.TIMRefreshListener;

import java.util.List;

/**
 * 腾讯IM监听
 */
public class MCTIMRefreshListener implements TIMRefreshListener {

    // 类的单例实现------------------------------------------------
    private volatile static MCTIMRefreshListener instance;

    private MCTIMRefreshListener() {
        TIMManager.getInstance().setRefreshListener(this);
    }

    public static MCTIMRefreshListener getInstance() {
        if (instance == null) {
            // Locks on MCTIMMessageListener's class object, the same lock the other listener
            // singletons use, so their first creations are serialized with each other.
            synchronized (MCTIMMessageListener.class) {
                if (instance == null) {
                    instance = new MCTIMRefreshListener();
                }
            }
        }

        return instance;
    }

    // 接口实现----------------------------------------------------

    @Override
    public void onRefresh() {


    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
    }
}
