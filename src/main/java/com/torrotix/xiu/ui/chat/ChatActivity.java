/*
 * Shows a one-to-one chat with the peer named in the "peer" extra, using its C2C conversation. The
 * title is the peer's nickname from a UserModel cached in PropertiesUtil under the peer's
 * identifier, or the raw peer string when none is cached. showMessages marks the conversation
 * read, broadcasts REFRESH_MESSAGE, and rebuilds the message list from scratch. It runs on create
 * and again on every NEW_MESSAGE broadcast, whichever conversation that broadcast concerns.
 */
package com.torrotix.xiu.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.torrotix.xiu.Constant;
import com.torrotix.xiu.F;
import com.torrotix.xiu.adapter.MessageRecyclerViewAdapter;
import com.torrotix.xiu.enums.AuthStateEnum;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.ui.activity.BaseActivity;
import com.torrotix.xiu.ui.activity.UserInfo_M_to_W_Activity;
import com.torrotix.xiu.ui.activity.UserInfo_W_to_M_Activity;
import com.torrotix.xiu.util.JsonUtil;
import com.torrotix.xiu.util.PropertiesUtil;

import java.util.List;

/**
 * 与一个用户的聊天: 标题为对方昵称, 依次显示该会话的消息, 新消息到达时刷新并标为已读
 */
public class ChatActivity extends BaseActivity {
    private TIMConversation conversation;
    private LinearLayout layout_msgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String peer = getIntent().getStringExtra("peer");
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        // The peer's profile is read as JSON stored under the peer key. When it does not parse,
        // user is null and the title shows the peer string with no click action.
        UserModel user = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(peer, ""), UserModel.class);
        title.setText(user == null ? peer : user.getNick());
        if (user != null) {
            final long peerId = user.getUserId();
            // 点击标题打开对方资料: 认证主播看男用户, 其余看主播
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The role is decided at click time from the current F.user. Users whose auth
                    // equals AuthStateEnum.AUTH are treated as hosts and see the male-user
                    // profile.
                    boolean isHost = F.user != null && F.user.getAuth() == AuthStateEnum.AUTH.getType();
                    startActivity(new Intent(ChatActivity.this, isHost ? UserInfo_W_to_M_Activity.class : UserInfo_M_to_W_Activity.class)
                            .putExtra("tUserId", peerId));
                }
            });
        }
        layout.addView(title);
        ScrollView scroll = new ScrollView(this);
        layout_msgs = new LinearLayout(this);
        layout_msgs.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(layout_msgs);
        layout.addView(scroll);
        setContentView(layout);
        showMessages();
        // Registered with Constant.BROADCAST_PERMISSION so only holders of that permission trigger
        // a refresh; onDestroy unregisters it.
        registerReceiver(mBroadcastReceiver, new IntentFilter(Constant.NEW_MESSAGE), Constant.BROADCAST_PERMISSION, null);
    }

    private void showMessages() {
        // The conversation is marked read before the broadcast, so the conversation list refreshes
        // with the new read state.
        conversation.setReadMessage();
        // 会话列表随之显示已读
        sendBroadcast(new Intent(Constant.REFRESH_MESSAGE));
        // Old rows are cleared first because each call adds every message again.
        layout_msgs.removeAllViews();
        // Integer.MAX_VALUE asks for all stored messages. The loop walks the list from its last
        // element to its first, reversing the returned order on screen.
        List<TIMMessage> msgs = conversation.getLastMsgs(Integer.MAX_VALUE);
        for (int i = msgs.size() - 1; i >= 0; i--) {
            TextView text = new TextView(this);
            // Each row shows the same summary text that MessageRecyclerViewAdapter produces for a
            // message.
            text.setText(MessageRecyclerViewAdapter.summary(msgs.get(i)));
            layout_msgs.addView(text);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every NEW_MESSAGE broadcast triggers a full rebuild and marks this conversation read
            // again.
            showMessages();
        }
    };
}
