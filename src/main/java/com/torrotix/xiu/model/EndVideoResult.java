/*
 * Read-only settlement of a finished video session: the room, the serving and consuming user ids,
 * the duration in minutes and the coin amount.
 */
package com.torrotix.xiu.model;

import java.io.Serializable;

/**
 * 视频结束后的结算
 */
public class EndVideoResult implements Serializable {
    private int roomId;
    private long serveUserId;
    private long consumedUserId;
    private int minutes;
    private long aiCoin;

    public int getRoomId() {
        return roomId;
    }

    public long getServeUserId() {
        return serveUserId;
    }

    public long getConsumedUserId() {
        return consumedUserId;
    }

    public int getMinutes() {
        return minutes;
    }

    public long getAiCoin() {
        return aiCoin;
    }
}
