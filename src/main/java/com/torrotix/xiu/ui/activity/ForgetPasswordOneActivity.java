/*
 * Resets a forgotten password on one screen in two steps. The "获取验证码" text asks the server to send
 * a code to the phone, and the "重置密码" text sends the phone, code and new password. onClick handles
 * both, reading every field first and telling the clicked view apart by comparing it with
 * sendCode.
 */
package com.torrotix.xiu.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torrotix.xiu.net.task.ResetPasswordTask;
import com.torrotix.xiu.net.task.SendCodeTask;

/**
 * 忘记密码: 手机号收到验证码后, 凭验证码设置新密码
 */
public class ForgetPasswordOneActivity extends BaseActivity implements View.OnClickListener {
    private EditText phone;
    private EditText code;
    private EditText password;
    private View sendCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = setColumnContent("忘记密码");
        phone = addInput(layout, "请输入手机号", InputType.TYPE_CLASS_PHONE);
        sendCode = addText(layout, "获取验证码", this);
        code = addInput(layout, "请输入验证码", InputType.TYPE_CLASS_NUMBER);
        password = addInput(layout, "请输入新密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addText(layout, "重置密码", this);
    }

    @Override
    public void onClick(View v) {
        String phoneStr = phone.getText().toString();
        String codeStr = code.getText().toString();
        String passwordStr = password.getText().toString();
        // Sending a code needs only a filled, valid phone. Any other click is the reset, which
        // needs all three fields filled.
        if (v == sendCode) {
            if (checkFilled(phone) && checkPhone(phoneStr)) {
                new SendCodeTask(this).request(phoneStr);
            }
        } else if (checkFilled(phone, code, password) && checkPhone(phoneStr)) {
            new ResetPasswordTask(this).request(phoneStr, codeStr, passwordStr);
        }
    }
}
