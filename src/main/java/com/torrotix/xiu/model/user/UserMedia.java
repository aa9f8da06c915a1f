/*
 * Serializable holder for one media item of a user, with an id, a url and a cover image, read only
 * through getters.
 */
package com.torrotix.xiu.model.user;

import java.io.Serializable;

/**
 * 用户的视频
 */
public class UserMedia implements Serializable {
    private long mediaId;
    private String url;
    private String cover;

    public long getMediaId() {
        return mediaId;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }
}
