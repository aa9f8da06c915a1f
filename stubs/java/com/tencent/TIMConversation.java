// Stand-in for Tencent's IM SDK (TIM): one conversation with its messages and unread count, in memory.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> msgs = new ArrayList<>();
    private long unread;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public void setReadMessage() {
        unread = 0;
    }

    public long getUnreadMessageNum() {
        return unread;
    }

    /** The newest messages, newest first, at most count of them. */
    public List<TIMMessage> getLastMsgs(long count) {
        List<TIMMessage> last = new ArrayList<>();
        for (int i = msgs.size() - 1; i >= 0 && last.size() < count; i--) {
            last.add(msgs.get(i));
        }
        return last;
    }

    void add(TIMMessage msg) {
        msg.setConversation(this);
        msgs.add(msg);
        unread++;
    }
}
