/*
 * Read-only payload of a system command: a byte command code, a room number, the related user and
 * a follow flag, two key strings, an id and text content.
 */
package com.torrotix.xiu.model;

import com.torrotix.xiu.model.user.UserModel;

import java.io.Serializable;

/**
 * 管理员(admin)发来的系统指令
 */
public class SystemMsgModel implements Serializable {
    /**
     * A byte code of the same type SocketEnum.getType(byte) takes, which resolves it to a constant
     * or to null if unknown.
     */
    private byte socketType;
    private int roomNum;
    private UserModel user;
    private boolean follow;
    private String channelKey;
    private String recordKey;
    private long mid;
    private String content;

    public byte getSocketType() {
        return socketType;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public UserModel getUser() {
        return user;
    }

    public boolean isFollow() {
        return follow;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public String getRecordKey() {
        return recordKey;
    }

    public long getMid() {
        return mid;
    }

    public String getContent() {
        return content;
    }
}
