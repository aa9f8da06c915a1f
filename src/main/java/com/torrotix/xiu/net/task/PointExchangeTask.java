/*
 * Exchanges points for one goods item by id. On success it hands the returned user to saveMe, asks
 * the shop to redisplay points and shows a success toast. On failure it shows the server message.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.PointShopActivity;

/**
 * 用积分兑换商品, 返回的用户(剩余积分)存为 F.user
 */
public class PointExchangeTask extends AiaiBaseTask {
    private final PointShopActivity activity;

    public PointExchangeTask(PointShopActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(long goodsId) {
        putParam("goodsId", goodsId);
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.POINT_EXCHANGE;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        // saveMe is called before showPoint, so the shop refreshes only after the returned user
        // has been handed over.
        saveMe(data.getData(UserModel.class));
        activity.showPoint();
        activity.showCustomToast("兑换成功");
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
