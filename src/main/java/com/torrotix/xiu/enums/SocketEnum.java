/*
 * Command codes 1 to 13, stored as bytes; the lookup takes a byte, compares it with each
 * constant's code and returns null when none matches.
 */
package com.torrotix.xiu.enums;

/**
 * 管理员消息的指令类型
 */
public enum SocketEnum {
    VIDEO(1), VIDEO_CANCEL(2), VIDEO_OVERTIME(3), REPLY(4), REPLY_CANCEL(5), VIDEO_END(6),
    VIDEO_CHAT(7), VIDEO_GIFT(8), CREATE_MORRA(9), MORRA_RESULT(10), FINISH_GAME(11),
    NEED_EVALUATE(12), NEED_UPDATE_USER_INFO(13);

    private final byte type;

    SocketEnum(int type) {
        // The narrowing cast loses nothing, because every declared code fits in a byte.
        this.type = (byte) type;
    }

    public byte getType() {
        return type;
    }

    public static SocketEnum getType(byte type) {
        for (SocketEnum e : values()) {
            if (e.type == type) {
                return e;
            }
        }
        return null;
    }
}
