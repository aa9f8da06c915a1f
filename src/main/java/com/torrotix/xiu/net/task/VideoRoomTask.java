/*
 * Base for room requests: subclasses choose an endpoint url and supply doSuccess, while this class
 * sends the room id and shows failures as toasts.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;

/**
 * 对一个房间的视频请求: 取消呼叫, 接听, 拒绝, 挂断 (url 为 BaseService 中的地址)
 */
public abstract class VideoRoomTask extends AiaiBaseTask {
    private final BaseActivity activity;
    private final String url;

    public VideoRoomTask(BaseActivity activity, String url) {
        super(activity);
        this.activity = activity;
        this.url = url;
    }

    /**
     * roomId is an int here, matching the int that VideoCallTask reads from the call response.
     */
    public void request(int roomId) {
        putParam("roomId", roomId);
        super.request(true);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
