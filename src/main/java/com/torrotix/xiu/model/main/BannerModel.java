/*
 * Read-only banner entry with an image URL and a link URL.
 */
package com.torrotix.xiu.model.main;

import java.io.Serializable;

/**
 * 首页横幅
 */
public class BannerModel implements Serializable {
    private String imageUrl;
    private String linkUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
