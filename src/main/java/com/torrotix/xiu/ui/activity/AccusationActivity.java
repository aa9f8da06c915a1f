package com.torrotix.xiu.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 举报
 */
public class AccusationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("举报");
        setContentView(title);
    }
}
