package com.torrotix.xiu.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.torrotix.xiu.F;

/**
 * 主播收到视频邀请
 */
public class Calling_Woman_Activity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText((F.user_consumed == null ? "" : F.user_consumed.getNick()) + " 邀请你视频聊天");
        setContentView(text);
    }
}
