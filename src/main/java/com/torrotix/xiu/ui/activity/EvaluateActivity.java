/*
 * Shows the minutes and coins from the "EndVideoResult" extra after a video ends, or only the word
 * "评价" when the extra is absent.
 */
package com.torrotix.xiu.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.torrotix.xiu.model.EndVideoResult;

/**
 * 视频结束后的评价, 显示本次结算
 */
public class EvaluateActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EndVideoResult result = (EndVideoResult) getIntent().getSerializableExtra("EndVideoResult");
        TextView text = new TextView(this);
        text.setText(result == null ? "评价" : "本次视频" + result.getMinutes() + "分钟, " + result.getAiCoin() + "金币");
        setContentView(text);
    }
}
