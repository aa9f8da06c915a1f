/*
 * Builds a vertical layout in code and fills it with the message-placement adverts, one row each,
 * when a list is loaded.
 */
package com.torrotix.xiu.advert.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.torrotix.xiu.advert.util.AdvertUtil;
import com.torrotix.xiu.advert.view.RecommendView;
import com.torrotix.xiu.ui.activity.BaseActivity;

/**
 * 消息广告列表
 */
public class MessageAppActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        // This list stays null until AdvertUtil.setAdverts stores one, and while it is null the
        // screen shows nothing.
        if (AdvertUtil.getInstance().getMessageAD() != null) {
            new RecommendView(this, layout).setData(AdvertUtil.getInstance().getMessageAD());
        }
    }
}
