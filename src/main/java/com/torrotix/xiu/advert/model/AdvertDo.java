/*
 * Read-only advert record with an id, title, image URL and link URL. The id feeds exposure
 * reports, and the title and link drive the recommend rows and the exit dialog.
 */
package com.torrotix.xiu.advert.model;

import java.io.Serializable;

/**
 * 广告
 */
public class AdvertDo implements Serializable {
    private long advertId;
    private String title;
    private String imageUrl;
    private String linkUrl;

    public long getAdvertId() {
        return advertId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
