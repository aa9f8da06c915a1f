/*
 * Content kinds for chat messages, with codes 1 to 3; the static lookup scans the constants and
 * returns null for an unknown code.
 */
package com.torrotix.xiu.enums;

/**
 * 聊天消息的内容类型
 */
public enum ChatEnum {
    TEXT(1), IMAGE(2), GIFT(3);

    private final int type;

    ChatEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static ChatEnum getType(int type) {
        for (ChatEnum e : values()) {
            if (e.type == type) {
                return e;
            }
        }
        return null;
    }
}
