/*
 * Fluent wrapper over the platform AlertDialog.Builder. builder must be called first, because
 * every setter writes to the builder. show creates the dialog from it once and reuses it on later
 * calls. Button listeners receive the dialog's button as their View, and setMsgCenter centres the
 * message text when the dialog is shown.
 */
package com.torrotix.xiu.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 提示框: builder() 之后逐项设置, show() 显示
 */
public class NormalDialog {
    private final Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private boolean msgCenter;

    public NormalDialog(Context context) {
        this.context = context;
    }

    public NormalDialog builder() {
        builder = new AlertDialog.Builder(context);
        return this;
    }

    public NormalDialog setMsgCenter() {
        msgCenter = true;
        return this;
    }

    /** isHtml: 按html显示 */
    public NormalDialog setMsg(String msg, boolean isHtml) {
        // Html.fromHtml renders tags such as <b> instead of showing them as text.
        builder.setMessage(isHtml ? Html.fromHtml(msg) : msg);
        return this;
    }

    public NormalDialog setMsg(String msg) {
        return setMsg(msg, false);
    }

    public NormalDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public NormalDialog setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, click(listener));
        return this;
    }

    public NormalDialog setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, click(listener));
        return this;
    }

    private DialogInterface.OnClickListener click(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    // which is the button constant passed by the dialog, so getButton returns the
                    // tapped button for the View listener.
                    listener.onClick(((AlertDialog) d).getButton(which));
                }
            }
        };
    }

    public NormalDialog show() {
        if (dialog == null) {
            // Created only on the first show, so builder changes made after that no longer reach
            // the dialog.
            dialog = builder.create();
        }
        dialog.show();
        if (msgCenter) {
            // The message view is looked up after show, because the dialog's content is not set up
            // before then.
            TextView msg = (TextView) dialog.findViewById(android.R.id.message);
            if (msg != null) {
                msg.setGravity(Gravity.CENTER);
            }
        }
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // A dialog that was never shown or is already hidden is left alone.
        if (isShowing()) {
            dialog.dismiss();
        }
    }
}
