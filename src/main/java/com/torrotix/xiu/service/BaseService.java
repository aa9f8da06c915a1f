/*
 * Holds the relative endpoint paths used by the request tasks and builds the shared userId and
 * token parameters from F.user.
 */
package com.torrotix.xiu.service;

import com.torrotix.xiu.F;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器接口地址(相对 F.PROXY_SERVER_URL)与公共参数
 */
public class BaseService {
    /**
     * Each constant is a path without a leading slash, such as "user/login". Most tasks return one
     * from getUrl, while UserListTask and VideoRoomTask take theirs as a constructor argument.
     */
    public static final String LOGIN_MOBILE = "user/login";
    public static final String LOGIN_THIRD = "user/loginThird";
    public static final String REGISTER = "user/register";
    public static final String SEND_CODE = "user/sendCode";
    public static final String RESET_PASSWORD = "user/resetPassword";
    public static final String BIND_PHONE = "user/bindPhone";
    public static final String UPDATE_USER = "user/update";
    public static final String ACCUSATION = "user/accusation";
    public static final String RECHARGE_LIST = "pay/packages";
    public static final String RECHARGE = "pay/recharge";
    public static final String POINT_GOODS = "point/goods";
    public static final String POINT_EXCHANGE = "point/exchange";
    public static final String AUTO_LOGIN = "user/autoLogin";
    public static final String HEART_BEAT = "user/heartBeat";
    public static final String START_WAITING = "user/startWaiting";
    public static final String USER_INFO = "user/info";
    public static final String ATTEN_USER = "user/atten";
    public static final String ATTEN_LIST = "user/attenList";
    public static final String AUTH_CHECK = "user/authCheck";
    public static final String CHANGE_PRICE = "user/changePrice";
    public static final String UPDATE_HEAD = "user/updateHead";
    public static final String PUNCH_CARD = "user/punchCard";
    public static final String UPLOAD_IMAGE = "file/uploadImage";
    /**
     * SEND_MEDIA is where SendMediaTask uploads its file under the part name "file".
     */
    public static final String SEND_MEDIA = "file/uploadMedia";
    public static final String CONFIG = "system/config";
    public static final String UPDATE = "system/update";
    public static final String BANNER = "system/banner";
    public static final String HOT_LIST = "main/hotList";
    public static final String AUTH_MAN_LIST = "main/authManList";
    public static final String RECOMMEND = "main/recommend";
    public static final String RECOMMEND_GREET = "main/greet";
    public static final String VIDEO_LIST = "main/videoList";
    public static final String ADVERT_LIST = "advert/list";
    public static final String ADVERT_EXPOSE = "advert/expose";
    public static final String COUPON = "advert/coupon";
    /**
     * VIDEO_CALL is the path VideoCallTask uses to obtain a roomId, which the room paths that
     * follow are sent with through VideoRoomTask.
     */
    public static final String VIDEO_CALL = "video/call";
    public static final String VIDEO_CALL_CANCEL = "video/cancel";
    public static final String VIDEO_ACCEPT = "video/accept";
    public static final String VIDEO_REFUSE = "video/refuse";
    public static final String VIDEO_BEGIN = "video/begin";
    public static final String VIDEO_END = "video/end";
    public static final String ACTION_RECORD = "video/actionRecord";

    /** 登录用户的 userId 与 token */
    public static Map<String, String> commonParam() {
        // A new map is built on each call, so callers can add their own entries without affecting
        // other requests.
        Map<String, String> map = new HashMap<>();
        // With no signed-in user the map is empty, and requests then carry no userId or token.
        if (F.user != null) {
            map.put("userId", String.valueOf(F.user.getUserId()));
            // A null token becomes an empty string, so both keys are present whenever a user
            // exists. Example: userId 42 with no token gives userId=42 and an empty token.
            map.put("token", F.user.getToken() == null ? "" : F.user.getToken());
        }
        return map;
    }
}
