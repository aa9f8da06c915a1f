/*
 * Reports one video-call event type for a user and a target, and only logs the outcome.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.util.LogUtil;

/**
 * 记录视频呼叫的事件: 1无人呼叫 2收到呼叫 3对方取消 4超时
 */
public class ActionRecordTask extends AiaiBaseTask {


    /**
     * No constructor is declared, so the base tag is the task itself and an activity's cancelTag
     * never cancels this call.
     */
    public void request(long userId, long targetId, int type) {
        putParam("actionUserId", userId);
        putParam("targetId", targetId);
        putParam("type", type);
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.ACTION_RECORD;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        LogUtil.d("ActionRecordTask ok");
    }

    @Override
    public void doFail(ViewResult data, String info) {
        LogUtil.d("ActionRecordTask: " + info);
    }
}
