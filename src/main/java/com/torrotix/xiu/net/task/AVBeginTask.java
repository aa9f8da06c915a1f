/*
 * Tells the server that a video call between a consumer and a server user begins in a given room.
 * On success it creates and enters that room from the main list screen; on failure it shows the
 * server's message.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.AiAiApplication;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.MainListActivity;

/**
 * 对方同意后开始视频
 */
public class AVBeginTask extends AiaiBaseTask {
    private final MainListActivity activity;
    /**
     * Kept from request so doSuccess enters the same room that was reported to the server.
     */
    private int roomId;

    public AVBeginTask(MainListActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(long consumerId, long serveId, int roomId) {
        this.roomId = roomId;
        putParam("consumerId", consumerId);
        putParam("serveId", serveId);
        putParam("roomId", roomId);
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.VIDEO_BEGIN;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        // The room is entered only after the server accepts the start, not when request is called.
        AiAiApplication.getInstance().createAndEnterRoom(activity, roomId);
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
