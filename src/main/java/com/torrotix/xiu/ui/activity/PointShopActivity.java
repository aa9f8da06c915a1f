package com.torrotix.xiu.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 积分商城
 */
public class PointShopActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("积分商城");
        setContentView(title);
    }
}
