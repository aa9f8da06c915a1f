/*
 * Sends a report against a user with free-text content, then shows a success toast and closes the
 * screen, or shows the error.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;

/**
 * 举报用户
 */
public class AccusationTask extends AiaiBaseTask {
    private final BaseActivity activity;

    public AccusationTask(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(long tUserId, String content) {
        putParam("tUserId", tUserId);
        putParam("content", content);
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.ACCUSATION;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        activity.showCustomToast("举报成功");
        // The screen closes only on success; on failure it stays open so the user can send again.
        activity.finish();
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
