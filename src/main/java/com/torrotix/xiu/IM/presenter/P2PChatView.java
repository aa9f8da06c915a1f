/*
 * Callbacks a chat screen implements: a send failure reported with error code, description and
 * message, and display of a group chat message.
 */
package com.torrotix.xiu.IM.presenter;

import com.tencent.TIMMessage;
import com.torrotix.xiu.IM.group.GroupChatDo;

/**
 * 单聊界面
 */
public interface P2PChatView {
    void onSendMessageFail(int code, String desc, TIMMessage message);

    void showMessage(GroupChatDo groupChatDo);
}
