/*
 * Checks at run time whether the app holds the given Android permissions, answering true as soon
 * as one is denied.
 */
package com.torrotix.xiu.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查权限
 */
public class PermissionsChecker {
    private final Context context;

    public PermissionsChecker(Context context) {
        // The application context is kept so that holding a checker does not keep an Activity
        // alive.
        this.context = context.getApplicationContext();
    }

    /** 缺少其中任一权限 */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
