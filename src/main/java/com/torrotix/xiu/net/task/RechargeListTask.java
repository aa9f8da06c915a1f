/*
 * Loads the recharge packages and passes the response data, as a JSON array, to the recharge
 * screen. Failures show the server message.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.RechargeActivity;

/**
 * 充值套餐
 */
public class RechargeListTask extends AiaiBaseTask {
    private final RechargeActivity activity;

    public RechargeListTask(RechargeActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request() {
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.RECHARGE_LIST;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        // getData() must hold a JSON array. A null data field or an object fails here with an
        // exception out of doSuccess.
        activity.setPackages(data.getData().getAsJsonArray());
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
