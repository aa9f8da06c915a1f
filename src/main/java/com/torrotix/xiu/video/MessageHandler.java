package com.torrotix.xiu.video;

import com.torrotix.xiu.ui.activity.BaseActivity;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * 视频引擎的事件, 交给当前的视频界面
 */
public class MessageHandler extends IRtcEngineEventHandler {
    private BaseActivity activity;

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public BaseActivity getActivity() {
        return activity;
    }
}
