/*
 * A vertical list of text rows for messages in the video room. addMessage walks a message's
 * elements, skips any that are not custom, and unwraps each custom element through three JSON
 * layers: a ChatDo, its body as a ChatSo, and that content as a SystemMsgModel. A row is added
 * only when every layer yields an object, and own messages get the prefix "我: ".
 */
package com.torrotix.xiu.ui.av;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.torrotix.xiu.model.SystemMsgModel;
import com.torrotix.xiu.model.chat.ChatDo;
import com.torrotix.xiu.model.chat.ChatSo;
import com.torrotix.xiu.util.AiAiUtil;
import com.torrotix.xiu.util.JsonUtil;

/**
 * 视频房间中的聊天与礼物消息
 */
public class InteractionView extends LinearLayout {
    public InteractionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** isSelf: 自己发出的消息 */
    public void addMessage(TIMMessage msg, boolean isSelf) {
        for (int i = 0; i < msg.getElementCount(); i++) {
            if (msg.getElement(i).getType() != TIMElemType.Custom) {
                continue;
            }
            ChatDo chat = JsonUtil.Json2T(AiAiUtil.getMessageContent((TIMCustomElem) msg.getElement(i)), ChatDo.class);
            // Each layer is parsed only when the previous one produced a value, so a missing body
            // or failed parse adds no row instead of reaching the next call.
            ChatSo chatSo = chat == null || chat.getBody() == null ? null : JsonUtil.Json2T(chat.getBody().toString(), ChatSo.class);
            SystemMsgModel model = chatSo == null ? null : JsonUtil.Json2T(chatSo.getContent(), SystemMsgModel.class);
            if (model != null) {
                TextView text = new TextView(getContext());
                text.setText((isSelf ? "我: " : "") + model.getContent());
                addView(text);
            }
        }
    }
}
