/*
 * Read-only server configuration: two feature flags, two contact strings and a star-level price
 * list. The flags read false and the other fields read null unless populated.
 */
package com.torrotix.xiu.model;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器下发的配置
 */
public class ConfigModel implements Serializable {
    private boolean showMan;
    private boolean needPunchCard;
    private String qqServer;
    private String wechatServer;
    private List<StarCoinModel> starCoin;

    public boolean isShowMan() {
        return showMan;
    }

    public boolean isNeedPunchCard() {
        return needPunchCard;
    }

    public String getQqServer() {
        return qqServer;
    }

    public String getWechatServer() {
        return wechatServer;
    }

    public List<StarCoinModel> getStarCoin() {
        return starCoin;
    }
}
