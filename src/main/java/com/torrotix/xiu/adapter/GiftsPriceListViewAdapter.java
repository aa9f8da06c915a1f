/*
 * Lists star-level price options and highlights the one whose coin amount equals the price given
 * at construction.
 */
package com.torrotix.xiu.adapter;

import android.content.Context;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.torrotix.xiu.R;
import com.torrotix.xiu.model.StarCoinModel;

import java.util.List;

/**
 * 每分钟价格的选项, 当前价格标出
 */
public class GiftsPriceListViewAdapter extends BGAAdapterViewAdapter<StarCoinModel> {
    private final long price;

    public GiftsPriceListViewAdapter(Context context, long price) {
        super(context, R.layout.item_price);
        this.price = price;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, StarCoinModel model) {
        // Uses exact equality. For example, price 30 marks the 3-star row as "3星 30金币/分钟 (当前)" in
        // the theme colour, and every other row gets the default text colour.
        boolean current = model.getAiCoin() == price;
        helper.setText(R.id.text_price, model.getStarLevel() + "星 " + model.getAiCoin() + "金币/分钟" + (current ? " (当前)" : ""));
        helper.setTextColorRes(R.id.text_price, current ? R.color.theme_n : R.color.text_default_l);
    }

    public void setDatas(List<StarCoinModel> models) {
        setData(models);
    }
}
