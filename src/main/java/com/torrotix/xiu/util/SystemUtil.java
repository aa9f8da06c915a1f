/*
 * Resolves the server base URL and reports whether the device has a connected network.
 */
package com.torrotix.xiu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torrotix.xiu.R;

public class SystemUtil {
    /** 服务器地址: 系统属性 aiai.url, 否则 R.string.aiai_url */
    public static String AIAI_URL(Context context) {
        // The resource string is read even when the property is set, because it is passed as the
        // default argument.
        return System.getProperty("aiai.url", context.getString(R.string.aiai_url));
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
