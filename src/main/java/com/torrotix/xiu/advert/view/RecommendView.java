package com.torrotix.xiu.advert.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrotix.xiu.advert.model.AdvertDo;

import java.util.List;

/**
 * 推荐广告: 在给定的容器中每条广告一行
 */
public class RecommendView {
    private final Context context;
    private final LinearLayout layout;

    public RecommendView(Context context, LinearLayout layout) {
        this.context = context;
        this.layout = layout;
    }

    public void setData(List<AdvertDo> adverts) {
        layout.removeAllViews();
        for (AdvertDo advert : adverts) {
            TextView text = new TextView(context);
            text.setText(advert.getTitle());
            layout.addView(text);
        }
    }
}
