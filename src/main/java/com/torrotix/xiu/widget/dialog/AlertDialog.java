/*
 * Same as NormalDialog; inside NormalDialog the name AlertDialog means the imported platform
 * class, not this one.
 */
package com.torrotix.xiu.widget.dialog;

import android.content.Context;

/**
 * 确认框, 与NormalDialog相同的用法
 */
public class AlertDialog extends NormalDialog {
    public AlertDialog(Context context) {
        super(context);
    }
}
