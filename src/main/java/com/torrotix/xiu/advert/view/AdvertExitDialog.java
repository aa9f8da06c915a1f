/*
 * Confirmation dialog with an advert's title as its centred message. The positive button finishes
 * the given activity, and the negative button has no handler of its own.
 */
package com.torrotix.xiu.advert.view;

import android.app.Activity;
import android.view.View;

import com.torrotix.xiu.advert.model.AdvertDo;
import com.torrotix.xiu.widget.dialog.NormalDialog;

/**
 * 退出时的广告: 退出或留下
 */
public class AdvertExitDialog {
    private final Activity activity;
    private final AdvertDo advert;

    public AdvertExitDialog(Activity activity, AdvertDo advert) {
        this.activity = activity;
        this.advert = advert;
    }

    public void showDialog() {
        new NormalDialog(activity).builder().setMsgCenter().setMsg(advert.getTitle(), false)
                .setPositiveButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                })
                .setNegativeButton("再看看", null).show();
    }
}
