/*
 * Reports which adverts were shown by sending all their ids as one comma-separated parameter;
 * success and failure are only logged.
 */
package com.torrotix.xiu.advert.task;

import com.torrotix.xiu.advert.model.AdvertDo;
import com.torrotix.xiu.net.task.AiaiBaseTask;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.util.LogUtil;
import java.util.List;

/**
 * 上报广告曝光
 */
public class AdvertExposeTask extends AiaiBaseTask {


    public void request(List<AdvertDo> adverts) {
        StringBuilder ids = new StringBuilder();
        for (AdvertDo advert : adverts) {
            // A comma goes only between ids, e.g. ids 7, 12 and 30 become "7,12,30"; an empty list
            // sends an empty value.
            ids.append(ids.length() == 0 ? "" : ",").append(advert.getAdvertId());
        }
        putParam("advertIds", ids);
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.ADVERT_EXPOSE;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        LogUtil.d("AdvertExposeTask ok");
    }

    @Override
    public void doFail(ViewResult data, String info) {
        LogUtil.d("AdvertExposeTask: " + info);
    }
}
