// Stand-in for Tencent's IM SDK (TIM): a message with its elements, kept in one conversation.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    private TIMConversation conversation;
    private final long timestamp = System.currentTimeMillis() / 1000;

    /**
     * Returns 0 (success in Tencent's IM SDK) for every element; this stub never fails.
     */
    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    void setConversation(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public long timestamp() {
        return timestamp;
    }
}
