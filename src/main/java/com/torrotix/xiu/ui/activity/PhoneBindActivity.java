package com.torrotix.xiu.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 绑定手机
 */
public class PhoneBindActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("绑定手机");
        setContentView(title);
    }
}
