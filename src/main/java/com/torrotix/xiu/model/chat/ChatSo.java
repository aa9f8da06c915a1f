/*
 * Read-only message content: a numeric type code, which ChatEnum.getType can resolve, and the
 * content string.
 */
package com.torrotix.xiu.model.chat;

import java.io.Serializable;

/**
 * 消息内容: 类型(ChatEnum)与内容
 */
public class ChatSo implements Serializable {
    private int contentType;
    private String content;

    public int getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }
}
