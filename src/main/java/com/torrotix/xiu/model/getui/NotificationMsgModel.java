/*
 * Read-only marquee notice: the serving user's id, the message text and how long to show it.
 */
package com.torrotix.xiu.model.getui;

import java.io.Serializable;

/**
 * 推送的跑马灯通知
 */
public class NotificationMsgModel implements Serializable {
    private long serveUserId;
    private String msg;
    private long displayTime;

    public long getServeUserId() {
        return serveUserId;
    }

    public String getMsg() {
        return msg;
    }

    /** 显示的毫秒数 */
    public long getDisplayTime() {
        return displayTime;
    }
}
