/*
 * Two switches for new-message ring and vibration, each bound to a boolean in PropertiesUtil under
 * "ring_on_off" or "vibrate_on_off". settingSwitch reads the stored value when it builds the
 * switch and writes every change straight back, so there is no separate save step.
 */
package com.torrotix.xiu.ui.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.torrotix.xiu.util.PropertiesUtil;

/**
 * 设置: 新消息响铃与振动的开关
 */
public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("设置");
        layout.addView(title);
        layout.addView(settingSwitch("新消息响铃", "ring_on_off"));
        layout.addView(settingSwitch("新消息振动", "vibrate_on_off"));
        setContentView(layout);
    }

    /** 显示并保存名为 key 的设置, 默认打开 */
    private Switch settingSwitch(String text, final String key) {
        Switch view = new Switch(this);
        view.setText(text);
        // A key that was never saved reads as true, so both settings start switched on.
        view.setChecked(PropertiesUtil.getInstance().getBoolean(key, true));
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // key is final so the anonymous listener can capture it, and each switch writes
                // only its own key.
                PropertiesUtil.getInstance().setBoolean(key, isChecked);
            }
        });
        return view;
    }
}
