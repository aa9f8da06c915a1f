/*
 * Loads the home banners for the host main screen and passes them to it, or shows the error.
 */
package com.torrotix.xiu.net.task;

import com.google.gson.reflect.TypeToken;
import com.torrotix.xiu.model.main.BannerModel;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.MainGirlActivity;
import java.util.List;

/**
 * 首页横幅
 */
public class BannerTask extends AiaiBaseTask {
    private final MainGirlActivity activity;

    public BannerTask(MainGirlActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(int none) {
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.BANNER;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        // The anonymous TypeToken keeps the full List<BannerModel> type, so the items are read as
        // BannerModel.
        List<BannerModel> banners = data.getData(new TypeToken<List<BannerModel>>() {
        }.getType());
        activity.setBanners(banners);
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
