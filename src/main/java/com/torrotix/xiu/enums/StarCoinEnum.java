/*
 * Default price table of five star levels at ten coins per star per minute, turned into
 * StarCoinModel objects in declaration order; for example, THREE becomes level 3 at 30.
 */
package com.torrotix.xiu.enums;

import com.torrotix.xiu.model.StarCoinModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认的星级价格(每分钟金币)
 */
public enum StarCoinEnum {
    ONE(1, 10), TWO(2, 20), THREE(3, 30), FOUR(4, 40), FIVE(5, 50);

    private final int starLevel;
    private final long aiCoin;

    StarCoinEnum(int starLevel, long aiCoin) {
        this.starLevel = starLevel;
        this.aiCoin = aiCoin;
    }

    public static List<StarCoinModel> getStartLevelList() {
        List<StarCoinModel> list = new ArrayList<>();
        for (StarCoinEnum e : values()) {
            // Builds a new list and new models on every call, so callers can change the result
            // without touching the enum.
            list.add(new StarCoinModel(e.starLevel, e.aiCoin));
        }
        return list;
    }
}
