package com.torrotix.xiu.ui.chat;

import android.os.Bundle;
import android.widget.TextView;

import com.torrotix.xiu.ui.activity.BaseActivity;

/**
 * 与一个用户的聊天
 */
public class ChatActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("peer"));
        setContentView(text);
    }
}
