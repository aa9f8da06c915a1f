package com.torrotix.xiu.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 忘记密码
 */
public class ForgetPasswordOneActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("忘记密码");
        setContentView(title);
    }
}
