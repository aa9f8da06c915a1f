/*
 * Sends the host's new per-minute price and, on success, reports that same price back to the host
 * profile screen.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.UserInfo_Woman_Activity;

/**
 * 主播设置每分钟价格
 */
public class ChangePriceTask extends AiaiBaseTask {
    private final UserInfo_Woman_Activity activity;
    /**
     * Saved so setPriceSuccess receives the exact value sent, not one read from the reply.
     */
    private long price;

    public ChangePriceTask(UserInfo_Woman_Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(long price) {
        this.price = price;
        putParam("price", price);
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.CHANGE_PRICE;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        activity.setPriceSuccess(price);
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
