/*
 * Maps the numeric authentication codes 0, 10, 20 and 30 to constants; getType(int) scans them in
 * order and returns null for any other code.
 */
package com.torrotix.xiu.enums;

/**
 * 认证状态
 */
public enum AuthStateEnum {
    NOT_AUTH(0), AUTHING(10), AUTH(20), AUTH_FAIL(30);

    private final int type;

    AuthStateEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static AuthStateEnum getType(int type) {
        for (AuthStateEnum e : values()) {
            if (e.type == type) {
                return e;
            }
        }
        return null;
    }
}
