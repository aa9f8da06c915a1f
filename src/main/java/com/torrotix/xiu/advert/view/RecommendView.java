/*
 * Fills a caller-supplied container with one clickable text row per advert, replacing whatever it
 * held before. Tapping a row opens the advert's link through a view intent.
 */
package com.torrotix.xiu.advert.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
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
        // Clearing first makes repeated setData calls show only the latest list instead of
        // appending.
        layout.removeAllViews();
        for (final AdvertDo advert : adverts) {
            TextView text = new TextView(context);
            text.setText(advert.getTitle());
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link goes to whatever app handles it; if no installed app can,
                    // startActivity throws ActivityNotFoundException.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(advert.getLinkUrl())));
                }
            });
            layout.addView(text);
        }
    }
}
