package com.torrotix.xiu.model.chat;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * 自定义消息的外层, body 为 ChatSo 的 json
 */
public class ChatDo implements Serializable {
    private JsonObject body;

    public JsonObject getBody() {
        return body;
    }
}
