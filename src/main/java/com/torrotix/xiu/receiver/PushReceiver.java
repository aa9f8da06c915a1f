/*
 * Parses the broadcast's content extra into a notification message. When it has text, the message
 * is appended to the shared F.msgs, and a Constant.NOTIFICATION broadcast goes out so screens can
 * show it.
 */
package com.torrotix.xiu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrotix.xiu.Constant;
import com.torrotix.xiu.F;
import com.torrotix.xiu.model.getui.NotificationMsgModel;
import com.torrotix.xiu.util.JsonUtil;

/**
 * 信鸽推送的跑马灯通知: 加入 F.msgs 并通知主界面显示
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationMsgModel msg = JsonUtil.Json2T(intent.getStringExtra("content"), NotificationMsgModel.class);
        // Content that fails to parse, or a message without text, is dropped with no broadcast.
        if (msg != null && msg.getMsg() != null) {
            F.msgs.add(msg);
            context.sendBroadcast(new Intent(Constant.NOTIFICATION));
        }
    }
}
