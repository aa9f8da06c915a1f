/*
 * Sends the host's greeting to one recommended user and shows a toast on success or the error on
 * failure.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.MainGirlActivity;

/**
 * 主播向推荐的用户打招呼
 */
public class MainRecommendGreetTask extends AiaiBaseTask {
    private final MainGirlActivity activity;

    public MainRecommendGreetTask(MainGirlActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(long tUserId) {
        putParam("tUserId", tUserId);
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.RECOMMEND_GREET;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        // The reply's data is not read; a success code alone is enough.
        activity.showCustomToast("已打招呼");
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
