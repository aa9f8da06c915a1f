package com.torrotix.xiu.ui.av;

import android.os.Bundle;

import com.torrotix.xiu.ui.activity.BaseActivity;

/**
 * 视频聊天房间
 */
public class AvActivity extends BaseActivity {
    public InteractionView interactionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interactionView = new InteractionView(this);
        setContentView(interactionView);
    }
}
