// Stand-in for Agora's video engine (a renderer and device: not rebuilt). It sends no media: joining
// a channel only reports onJoinChannelSuccess, leaving reports onLeaveChannel, to the handler.
package io.agora.rtc;

import android.content.Context;

public class RtcEngine {
    private final IRtcEngineEventHandler handler;
    private String channel;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String vendorKey, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public int enableLastmileTest() {
        return 0;
    }

    public int setLogFile(String path) {
        return 0;
    }

    public int joinChannel(String key, String channelName, String info, int uid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        channel = channelName;
        handler.onJoinChannelSuccess(channelName, uid, 0);
        return 0;
    }

    public int leaveChannel() {
        if (channel != null) {
            channel = null;
            handler.onLeaveChannel();
        }
        return 0;
    }

    public String getChannel() {
        return channel;
    }
}
