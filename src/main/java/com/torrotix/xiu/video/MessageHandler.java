/*
 * Receives video engine callbacks and forwards channel join and leave to whichever activity
 * setActivity last stored. Events are dropped when no activity is stored or the stored one is not
 * an AvActivity. The join callback's channel, uid and elapsed values are not passed on.
 */
package com.torrotix.xiu.video;

import com.torrotix.xiu.ui.activity.BaseActivity;
import com.torrotix.xiu.ui.av.AvActivity;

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

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        if (activity instanceof AvActivity) {
            ((AvActivity) activity).onJoinChannel();
        }
    }

    @Override
    public void onLeaveChannel() {
        if (activity instanceof AvActivity) {
            ((AvActivity) activity).onLeaveChannel();
        }
    }
}
