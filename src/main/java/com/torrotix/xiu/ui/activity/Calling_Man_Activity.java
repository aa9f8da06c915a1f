package com.torrotix.xiu.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.torrotix.xiu.model.user.UserModel;

/**
 * 男用户呼叫主播
 */
public class Calling_Man_Activity extends BaseActivity {
    TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserModel user = (UserModel) getIntent().getSerializableExtra("user");
        text = new TextView(this);
        text.setText("正在呼叫 " + (user == null ? "" : user.getNick()));
        setContentView(text);
    }

    public void callFail(String message, boolean finish) {
        showCustomToast(message);
        if (finish) {
            finish();
        }
    }
}
