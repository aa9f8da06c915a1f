/*
 * Tells the server the current anchor is waiting for video calls, sending no parameters of its
 * own. Success starts the application's heartbeat. Failure shows the server message, and no
 * heartbeat begins.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.AiAiApplication;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;

/**
 * 认证主播上线等待视频, 成功后开始心跳
 */
public class UserStartWaitingTask extends AiaiBaseTask {
    private final BaseActivity activity;

    public UserStartWaitingTask(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * The int argument is unused; the request carries only what the base task adds.
     */
    public void request(int none) {
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.START_WAITING;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        AiAiApplication.getInstance().beginHeart();
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
