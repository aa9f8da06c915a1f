/*
 * After payment, asks the server to credit the package with the given id. The returned user goes
 * to saveMe, then a toast reports the balance.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.F;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.RechargeActivity;

/**
 * 支付完成后为套餐入账金币, 返回的用户存为 F.user
 */
public class RechargeTask extends AiaiBaseTask {
    private final RechargeActivity activity;

    public RechargeTask(RechargeActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(long packageId) {
        putParam("packageId", packageId);
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.RECHARGE;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        saveMe(data.getData(UserModel.class));
        // The balance shown is read from F.user after saveMe, not taken directly from the
        // response, so it reflects whatever F.user holds at that point.
        activity.showCustomToast("充值成功, 余额" + F.user.getAiCoin() + "金币");
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
