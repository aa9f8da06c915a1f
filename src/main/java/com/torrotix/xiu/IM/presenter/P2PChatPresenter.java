/*
 * Links one single-chat conversation to the shared message listener. start registers this object
 * as an observer and stop removes it. Each message the listener passes on that belongs to this
 * conversation marks the conversation as read, so start and stop should be called as a pair.
 */
package com.torrotix.xiu.IM.presenter;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.torrotix.xiu.IM.listener.MCTIMMessageListener;

import java.util.Observable;
import java.util.Observer;

/**
 * 单聊: 观察新消息, 本会话的消息标为已读
 */
public class P2PChatPresenter implements Observer {
    private final P2PChatView view;
    private final TIMConversation conversation;

    public P2PChatPresenter(P2PChatView view, String peer, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, peer);
    }

    public void start() {
        MCTIMMessageListener.getInstance().addObserver(this);
    }

    public void stop() {
        MCTIMMessageListener.getInstance().deleteObserver(this);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Uses a reference comparison, so it matches only when the message's conversation is the
        // same object fetched in the constructor; any other notification data is ignored.
        if (data instanceof TIMMessage && ((TIMMessage) data).getConversation() == conversation) {
            conversation.setReadMessage();
        }
    }
}
