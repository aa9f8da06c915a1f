/*
 * Places a video call to the given serveId. Success reads roomId from the response object and
 * hands it to the calling screen. Failure passes the message to callFail with true.
 */
package com.torrotix.xiu.net.task;

import com.google.gson.JsonObject;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.Calling_Man_Activity;

/**
 * 向主播发起视频呼叫, 返回房间号
 */
public class VideoCallTask extends AiaiBaseTask {
    private final Calling_Man_Activity activity;

    public VideoCallTask(Calling_Man_Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(long serveId) {
        putParam("serveId", serveId);
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.VIDEO_CALL;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        // The explicit JsonObject type argument fixes getData's return type so get("roomId")
        // compiles. A missing roomId makes get return null, and getAsInt then throws.
        activity.callSuccess(data.<JsonObject>getData(JsonObject.class).get("roomId").getAsInt());
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.callFail(info, true);
    }
}
