/*
 * Pairs a star level with a per-minute coin price. The empty constructor leaves both at 0, and the
 * other sets both, as the default price table does.
 */
package com.torrotix.xiu.model;

import java.io.Serializable;

/**
 * 星级对应的每分钟价格
 */
public class StarCoinModel implements Serializable {
    private int starLevel;
    private long aiCoin;

    public StarCoinModel() {
    }

    public StarCoinModel(int starLevel, long aiCoin) {
        this.starLevel = starLevel;
        this.aiCoin = aiCoin;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public long getAiCoin() {
        return aiCoin;
    }
}
