/*
 * Reports whether external storage is mounted with read and write access.
 */
package com.torrotix.xiu.util;

import android.os.Environment;

public class FileUtils {
    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
