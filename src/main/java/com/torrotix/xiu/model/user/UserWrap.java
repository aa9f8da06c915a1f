/*
 * Serializable pair of a user and an Ext holding whether the current user follows that user.
 */
package com.torrotix.xiu.model.user;

import java.io.Serializable;

/**
 * 用户信息及与当前用户的关系
 */
public class UserWrap implements Serializable {
    private UserModel user;
    private Ext ext;

    public UserModel getUser() {
        return user;
    }

    public Ext getExt() {
        return ext;
    }

    public static class Ext implements Serializable {
        private boolean follow;

        public boolean isFollow() {
            return follow;
        }

        /**
         * The only setter here, so follow can change after loading while user cannot.
         */
        public void setFollow(boolean follow) {
            this.follow = follow;
        }
    }
}
