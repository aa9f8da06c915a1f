/*
 * Read-only coupon description and image URL, parsed from the coupon response and handed to a main
 * screen's coupon dialog.
 */
package com.torrotix.xiu.advert.model;

import java.io.Serializable;

/**
 * 优惠券
 */
public class CouponModel implements Serializable {
    private String desc;
    private String imageUrl;

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
