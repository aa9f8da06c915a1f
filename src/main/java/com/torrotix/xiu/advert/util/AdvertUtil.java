package com.torrotix.xiu.advert.util;

import com.torrotix.xiu.advert.model.AdvertDo;

import java.util.List;

/**
 * 服务器下发的广告, 按位置分组: 列表中、退出时、消息中
 */
public class AdvertUtil {
    private static AdvertUtil instance;
    private List<AdvertDo> filterListAD;
    private List<AdvertDo> logoutAD;
    private List<AdvertDo> messageAD;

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

    public void setAdverts(List<AdvertDo> filterListAD, List<AdvertDo> logoutAD, List<AdvertDo> messageAD) {
        this.filterListAD = filterListAD;
        this.logoutAD = logoutAD;
        this.messageAD = messageAD;
    }
}
