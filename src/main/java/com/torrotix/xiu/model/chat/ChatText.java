/*
 * Read-only text-message body holding only its content string.
 */
package com.torrotix.xiu.model.chat;

import java.io.Serializable;

/**
 * 文字消息
 */
public class ChatText implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }
}
