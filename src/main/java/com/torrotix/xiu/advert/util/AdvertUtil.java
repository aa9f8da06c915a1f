/*
 * Keeps the three advert lists fetched from the server in a lazily created singleton whose
 * creation is guarded by a lock. load sends a request, and its success handler replaces all three
 * lists at once through setAdverts. Until that happens, each getter returns null.
 */
package com.torrotix.xiu.advert.util;

import com.torrotix.xiu.advert.model.AdvertDo;
import com.torrotix.xiu.net.task.AiaiBaseTask;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.util.LogUtil;

import java.util.List;

/**
 * 服务器下发的广告, 按位置分组: 列表中、退出时、消息中
 */
public class AdvertUtil {
    private static AdvertUtil instance;
    private List<AdvertDo> filterListAD;
    private List<AdvertDo> logoutAD;
    private List<AdvertDo> messageAD;

    /**
     * The synchronized check-then-create guarantees a single instance even when first called from
     * several threads.
     */
    public static synchronized AdvertUtil getInstance() {
        if (instance == null) {
            instance = new AdvertUtil();
        }
        return instance;
    }

    public List<AdvertDo> getFilterListAD() {
        return filterListAD;
    }

    public List<AdvertDo> getLogoutAD() {
        return logoutAD;
    }

    public List<AdvertDo> getMessageAD() {
        return messageAD;
    }

    /** 向服务器取广告列表 */
    public void load() {
        // The anonymous task's instance initializer sends the request during construction, so
        // creating the object is enough to start loading; no reference to it is kept.
        new AiaiBaseTask() {
            {
                request(true);
            }

            @Override
            public String getUrl() {
                return BaseService.ADVERT_LIST;
            }

            @Override
            public void doSuccess(ViewResult data) throws Exception {
                // The parsed holder's three lists are passed straight on, so a list absent from
                // the parsed data becomes null here.
                Adverts adverts = data.getData(Adverts.class);
                setAdverts(adverts.filterList, adverts.logout, adverts.message);
            }

            @Override
            public void doFail(ViewResult data, String info) {
                LogUtil.d("AdvertUtil: " + info);
            }
        };
    }

    static class Adverts {
        List<AdvertDo> filterList;
        List<AdvertDo> logout;
        List<AdvertDo> message;
    }

    /**
     * Assigns all three references as given, replacing rather than merging with earlier lists; it
     * does not copy them.
     */
    public void setAdverts(List<AdvertDo> filterListAD, List<AdvertDo> logoutAD, List<AdvertDo> messageAD) {
        this.filterListAD = filterListAD;
        this.logoutAD = logoutAD;
        this.messageAD = messageAD;
    }
}
