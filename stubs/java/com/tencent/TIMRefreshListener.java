// Stand-in for Tencent's IM SDK (TIM): listener the app registers with TIMManager.
package com.tencent;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(java.util.List<TIMConversation> conversations);
}
