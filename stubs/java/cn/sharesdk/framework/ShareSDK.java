// Stand-in for ShareSDK (sign-in service, not rebuilt): hands out one Platform per name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();
    private static Context context;

    public static void initSDK(Context c) {
        context = c.getApplicationContext();
    }

    public static void stopSDK(Context c) {
    }

    public static Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            // Here any name but QQ gives a Wechat, whereas ShareSDK gives null for an unknown
            // name.
            p = QQ.NAME.equals(name) ? new QQ(context) : new Wechat(context);
            platforms.put(name, p);
        }
        return p;
    }

    public static void removeCookieOnAuthorize(boolean remove) {
    }
}
