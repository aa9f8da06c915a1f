/*
 * Serializable record of one user: account and IM login data, profile, body measurements,
 * preference strings, coin and point balances, rating, social counts and flags. The login and
 * auto-login tasks mark it with isMe and store it as F.user. Other tasks read auth and the IM
 * fields from it. Only face, auth, ratePrice, punchCard and isMe have setters; every other field
 * has only a getter.
 */
package com.torrotix.xiu.model.user;

import java.io.Serializable;

/**
 * 用户
 */
public class UserModel implements Serializable {
    private long userId;
    /**
     * Passed with imSig to TIMManager.login in LoginMobileTask.saveUser as the IM account and its
     * signature.
     */
    private String imId;
    private String imSig;
    private String token;
    /**
     * Starts as "" rather than null, so getPhone returns "" until another value is stored in the
     * field.
     */
    private String phone = "";
    private String nick;
    private String face;
    private int sex;
    private long birth;
    private int height;
    private int weight;
    private int bust;
    private int waistline;
    private int hipline;
    private String girlTypeStr;
    private String likeTypeStr;
    private String purposeStr;
    private String hobbiesStr;
    /**
     * Compared with AuthStateEnum.AUTH to choose the main screen after login, and set to AUTHING
     * once a verification request is accepted.
     */
    private int auth;
    private long aiCoin;
    private long point;
    private long ratePrice;
    private double starLevel;
    private int fans;
    private int follows;
    private boolean freeze;
    private boolean disableLogoutAd;
    private boolean punchCard;
    /**
     * Set to true by AiaiBaseTask.saveMe just before the user is saved as F.user.
     */
    private boolean isMe;

    public long getUserId() {
        return userId;
    }

    public String getImId() {
        return imId;
    }

    public String getImSig() {
        return imSig;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public String getNick() {
        return nick;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getSex() {
        return sex;
    }

    public long getBirth() {
        return birth;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public int getBust() {
        return bust;
    }

    public int getWaistline() {
        return waistline;
    }

    public int getHipline() {
        return hipline;
    }

    public String getGirlTypeStr() {
        return girlTypeStr;
    }

    public String getLikeTypeStr() {
        return likeTypeStr;
    }

    public String getPurposeStr() {
        return purposeStr;
    }

    public String getHobbiesStr() {
        return hobbiesStr;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public long getAiCoin() {
        return aiCoin;
    }

    public long getPoint() {
        return point;
    }

    public long getRatePrice() {
        return ratePrice;
    }

    public void setRatePrice(long ratePrice) {
        this.ratePrice = ratePrice;
    }

    public double getStarLevel() {
        return starLevel;
    }

    public int getFans() {
        return fans;
    }

    public int getFollows() {
        return follows;
    }

    public boolean isFreeze() {
        return freeze;
    }

    public boolean isDisableLogoutAd() {
        return disableLogoutAd;
    }

    public boolean isPunchCard() {
        return punchCard;
    }

    public void setPunchCard(boolean punchCard) {
        this.punchCard = punchCard;
    }

    public boolean isMe() {
        return isMe;
    }

    public void setIsMe(boolean isMe) {
        this.isMe = isMe;
    }
}
