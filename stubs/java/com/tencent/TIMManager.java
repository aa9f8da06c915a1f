// Stand-in for Tencent's IM SDK (TIM), which no registry serves. It keeps the signed-in identity and
// the conversations in memory. Its network side is receiveMessage (and forceOffline / expireUserSig):
// a test or the start run calls it where Tencent's servers would deliver.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private final List<TIMConversation> conversations = new ArrayList<>();
    private TIMRefreshListener refreshListener;
    private TIMUserStatusListener userStatusListener;
    private String loginUser;

    public static TIMManager getInstance() {
        return instance;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    /** Signs in; an identity or signature that is blank is refused. */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (identifier == null || identifier.trim().isEmpty() || userSig == null || userSig.trim().isEmpty()) {
            callBack.onError(6013, "identifier or userSig missing");
            return;
        }
        loginUser = identifier;
        callBack.onSuccess();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public String getLoginUser() {
        return loginUser;
    }

    public long getConversationCount() {
        return conversations.size();
    }

    public TIMConversation getConversationByIndex(long index) {
        return conversations.get((int) index);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        for (TIMConversation c : conversations) {
            if (c.getType() == type && c.getPeer().equals(peer)) {
                return c;
            }
        }
        TIMConversation c = new TIMConversation(type, peer);
        conversations.add(c);
        return c;
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        for (TIMConversation c : conversations) {
            if (c.getType() == type && c.getPeer().equals(peer)) {
                return conversations.remove(c);
            }
        }
        return false;
    }

    /** An incoming message from the network: stored in its conversation, then handed to every listener. */
    public TIMMessage receiveMessage(TIMConversationType type, String peer, TIMElem... elems) {
        TIMMessage msg = new TIMMessage();
        for (TIMElem e : elems) {
            msg.addElement(e);
        }
        getConversation(type, peer).add(msg);
        List<TIMMessage> msgs = new ArrayList<>();
        msgs.add(msg);
        for (TIMMessageListener l : new ArrayList<>(messageListeners)) {
            l.onNewMessages(msgs);
        }
        return msg;
    }

    /** Another device signed in with this identity. */
    public void forceOffline() {
        loginUser = null;
        if (userStatusListener != null) {
            userStatusListener.onForceOffline();
        }
    }

    public void expireUserSig() {
        loginUser = null;
        if (userStatusListener != null) {
            userStatusListener.onUserSigExpired();
        }
    }
}
