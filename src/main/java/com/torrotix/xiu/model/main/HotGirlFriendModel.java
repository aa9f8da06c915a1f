/*
 * List entry pairing a user with an integer state and a video URL; only state has a setter, so it
 * alone can change after the object is built.
 */
package com.torrotix.xiu.model.main;

import com.torrotix.xiu.model.user.UserModel;

import java.io.Serializable;

/**
 * 热门列表的一项: 用户与其在线状态
 */
public class HotGirlFriendModel implements Serializable {
    private UserModel user;
    private int state;
    private String videoUrl;

    public UserModel getUser() {
        return user;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
