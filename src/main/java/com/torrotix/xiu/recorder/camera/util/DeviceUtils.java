/*
 * Detects ZTE devices by a case-insensitive match on Build.MANUFACTURER.
 */
package com.torrotix.xiu.recorder.camera.util;

import android.os.Build;

public class DeviceUtils {
    /** 中兴手机的外置存储路径不同 */
    public static boolean isZte() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("zte");
    }
}
