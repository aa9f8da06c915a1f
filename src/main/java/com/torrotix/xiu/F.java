/*
 * Holds process-wide mutable state as public static fields that any class can read or overwrite:
 * server URL, application reference, current user, the two users of a video session, a
 * follow-status cache, marquee notices, version code and two key strings.
 */
package com.torrotix.xiu;

import android.os.Environment;

import com.torrotix.xiu.model.getui.NotificationMsgModel;
import com.torrotix.xiu.model.user.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局数据
 */
public class F {
    public static String PROXY_SERVER_URL;
    public static AiAiApplication APPLICATION;
    public static final String PACKAGE_ID = "com.torrotix.xiu";
    /**
     * Computed once when the class loads, from the external storage root with "/aiai/" appended.
     */
    public static final String USER_PIC_LOCAL = Environment.getExternalStorageDirectory() + "/aiai/";
    /* 当前登录用户 */
    public static UserModel user;
    /* 视频中的消费者与服务者 */
    public static UserModel user_consumed;
    public static UserModel user_serve;
    /* 用户ID -> 是否关注 */
    public static Map<Long, Boolean> attenMap = new HashMap<>();
    /* 跑马灯通知 */
    public static List<NotificationMsgModel> msgs = new ArrayList<>();
    public static int versionCode;
    public static String Agora_VendorKey = "";
    public static String Agora_RecordingKey = "";
}
