/*
 * Holds the shared intent-extra keys, the broadcast permission and the broadcast action strings.
 * Each action is the package name plus a suffix, which keeps it specific to this app. Receivers
 * such as the application's filter on these exact strings, so a changed value must change for
 * sender and receiver at once. VIDEO_CLOSE is the only int among them.
 */
package com.torrotix.xiu;

public class Constant {
    // 包名
    public static final String PACKAGE = "com.torrotix.xiu";
    /**
     * Extra key under which createAndEnterRoom passes the room number to AvActivity.
     */
    public static final String ROOM_ID = "com.torrotix.xiu.ROOM_ID";
    /* 广播只收本应用(同签名)发出的 */
    public static final String BROADCAST_PERMISSION = PACKAGE + ".permission.BROADCAST";
    public static final String EXTRA_BUNDLE = "com.torrotix.xiu.EXTRA_BUNDLE";
    // action
    /* 在Application中接收发送视频邀请消息 */
    public final static String SENDER_VIDEO_INVITE = PACKAGE + ".SENDER_VIDEO_INVITE";
    /* 在Application中接收拒绝接收视频邀请消息 */
    public final static String SENDER_REFUSE_VIDEO = PACKAGE + ".SENDER_REFUSE_VIDEO";
    /**
     * RECEIVER_* actions differ from the SENDER_* ones only by suffix; the application receiver
     * registers just the SENDER_* ones.
     */
    public final static String RECEIVER_AGREE_VIDEO = PACKAGE + ".RECEIVER_AGREE_VIDEO";
    public final static String RECEIVER_REFUSE_VIDEO = PACKAGE + ".RECEIVER_REFUSE_VIDEO";
    public final static String NEED_UPDATE_USER_INFO = PACKAGE + ".NEED_UPDATE_USER_INFO";

    public final static String NEW_MESSAGE = PACKAGE + ".NEW_MESSAGE";
    public final static String REFRESH_MESSAGE = PACKAGE + ".REFRESH_MESSAGE";
    public final static String RECEIVE_GROUP_MESSAGE = PACKAGE + ".RECEIVE_GROUP_MESSAGE";
    public final static String RECEIVE_GROUP_MESSAGE_KICK = PACKAGE + ".RECEIVE_GROUP_MESSAGE_KICK";
    public final static String REFRESH_USERINFO = PACKAGE + ".REFRESH_USERINFO";
    public final static String CHANGE_MAIN = PACKAGE + ".CHANGE_MAIN";
    public final static String CHANGE_MAIN_AUTH_BTN = PACKAGE + ".CHANGE_MAIN_AUTH_BTN";
    public final static String REFRESH_MAIN_GIRL = PACKAGE + ".REFRESH_MAIN_GIRL";
    /**
     * The application receiver starts the chat presenter on LOGIN_SUCCES. Senders must use this
     * exact constant, spelling included, or the filter won't match.
     */
    public final static String LOGIN_SUCCES = PACKAGE + ".LOGIN_SUCCES";
    public final static String LOGIN_FAIL = PACKAGE + ".LOGIN_FAIL";
    public final static String USERSIGEXPIRED = PACKAGE + ".USERSIGEXPIRED";
    public final static String FORCEOFFLINE = PACKAGE + ".FORCEOFFLINE";
    public final static String QUIT_VIDEO = PACKAGE + ".QUIT_VIDEO";
    /**
     * VIDEO_CLOSE is an int code, not an action string, so it can't serve as an IntentFilter
     * action.
     */
    public final static int VIDEO_CLOSE = 1000;//视频关闭
    public static final String CREATE_MORRA = PACKAGE + ".CREATE_MORRA";//创建猜拳
    public static final String MORRA_RESULT = PACKAGE + ".MORRA_RESULT";//猜拳结果
    public static final String FINISH_GAME = PACKAGE + ".FINISH_GAME";//猜拳结束
    public static final String AV_CHAT_GET = PACKAGE + ".AV_CHAT_GET";//聊天主页获取到的图片
    public static final String AV_CHAT_GIFT_GET = PACKAGE + ".AV_CHAT_GIFT_GET";
    public static final String AV_CHAT_SUCCESS = PACKAGE + ".AV_CHAT_SUCCESS";//图片更换成功
    public static final String WEALTH_REFRESH = PACKAGE + ".WEALTH_REFRESH";//收入刷新
    public static final String COIN_UNENOUGH = PACKAGE + ".COIN_UNENOUGH";//余额不足
    public static final String FREEZE = PACKAGE+".FREEZE";//帐号被冻结
    public static final String NEED_EVALUATE = PACKAGE+".NEED_EVALUATE";//需要评价
    /**
     * 充值成功
     */
    public final static String RECHARGE_SUCCESS = PACKAGE + ".RECHARGE_SUCCESS";
    /**
     * 通知栏的Action
     */
    public final static String NOTIFICATION = PACKAGE + ".NOTIFICATION";

}
