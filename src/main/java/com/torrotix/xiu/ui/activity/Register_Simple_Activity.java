/*
 * Registers a user with phone, password and sex. The radio group starts on 男, and the sex sent is
 * 1 when man is checked and 2 otherwise. The single "注册" text triggers onClick.
 */
package com.torrotix.xiu.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torrotix.xiu.net.task.RegisterTask;

/**
 * 注册: 手机号、密码与性别(男 1 / 女 2), 成功后回到登录界面用手机号登录
 */
public class Register_Simple_Activity extends BaseActivity implements View.OnClickListener {
    private EditText phone;
    private EditText password;
    private RadioButton man;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = setColumnContent("注册");
        phone = addInput(layout, "请输入手机号", InputType.TYPE_CLASS_PHONE);
        password = addInput(layout, "请输入密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        RadioGroup sex = new RadioGroup(this);
        man = new RadioButton(this);
        man.setText("男");
        sex.addView(man);
        RadioButton woman = new RadioButton(this);
        woman.setText("女");
        sex.addView(woman);
        // Checking man up front means a sex is always selected, so the 2 branch means woman was
        // chosen.
        man.setChecked(true);
        layout.addView(sex);
        addText(layout, "注册", this);
    }

    @Override
    public void onClick(View v) {
        String phoneStr = phone.getText().toString();
        String passwordStr = password.getText().toString();
        // Validation uses the checkPhone overload that takes both phone and password, and nothing
        // is sent when it fails.
        if (checkPhone(phoneStr, passwordStr)) {
            new RegisterTask(this).request(phoneStr, passwordStr, man.isChecked() ? 1 : 2);
        }
    }
}
