package com.torrotix.xiu.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("充值");
        setContentView(title);
    }
}
