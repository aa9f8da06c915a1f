/*
 * Passes debug messages on to the Logger library's debug output.
 */
package com.torrotix.xiu.util;

import com.orhanobut.logger.Logger;

public class LogUtil {
    public static void d(String msg) {
        Logger.d(msg);
    }
}
