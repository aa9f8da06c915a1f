/*
 * Fetches the point-shop goods with no parameters of its own and gives the response data to the
 * shop screen as a JSON array. Failures show the server message.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.PointShopActivity;

/**
 * 积分商城的商品
 */
public class PointGoodsTask extends AiaiBaseTask {
    private final PointShopActivity activity;

    public PointGoodsTask(PointShopActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request() {
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.POINT_GOODS;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        // The data must be a JSON array here. Any other element makes getAsJsonArray throw, and
        // the exception leaves doSuccess.
        activity.setGoods(data.getData().getAsJsonArray());
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
