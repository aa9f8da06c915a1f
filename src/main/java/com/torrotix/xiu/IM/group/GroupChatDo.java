/*
 * Serializable group id and content with getters only; there are no setters, so the fields are
 * filled by deserialization.
 */
package com.torrotix.xiu.IM.group;

import java.io.Serializable;

/**
 * 群聊消息
 */
public class GroupChatDo implements Serializable {
    private String groupId;
    private String content;

    public String getGroupId() {
        return groupId;
    }

    public String getContent() {
        return content;
    }
}
