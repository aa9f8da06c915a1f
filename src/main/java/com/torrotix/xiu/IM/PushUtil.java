/*
 * Posts a status-bar notice for an incoming chat message; tapping it opens the chat screen with
 * the sender's peer id.
 */
package com.torrotix.xiu.IM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tencent.TIMMessage;
import com.torrotix.xiu.AiAiApplication;
import com.torrotix.xiu.R;
import com.torrotix.xiu.ui.chat.ChatActivity;

/**
 * 新消息的通知栏提醒
 */
public class PushUtil {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final PushUtil instance = new PushUtil();

    public static PushUtil getInstance() {
        return instance;
    }

    public void PushNotify(TIMMessage msg) {
        Context context = AiAiApplication.getInstance();
        String peer = msg.getConversation().getPeer();
        // The peer id travels as the "peer" extra; FLAG_IMMUTABLE stops the receiving side from
        // altering the intent.
        PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, ChatActivity.class).putExtra("peer", peer), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.photo_default)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("您有一条新消息")
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(peer.hashCode(), notification);
    }
}
