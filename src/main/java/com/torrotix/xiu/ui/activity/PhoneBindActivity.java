/*
 * Binds a phone number to the account. The "获取验证码" text asks the server to send a code, and the
 * "绑定" text sends the phone and code to bind. onClick reads both fields and tells the clicked view
 * apart by comparing it with sendCode.
 */
package com.torrotix.xiu.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torrotix.xiu.net.task.PhoneBindTask;
import com.torrotix.xiu.net.task.SendCodeTask;

/**
 * 绑定手机: 手机号收到验证码后凭验证码绑定; isAuth 为 true 时绑定后接着申请认证
 */
public class PhoneBindActivity extends BaseActivity implements View.OnClickListener {
    private EditText phone;
    private EditText code;
    private View sendCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = setColumnContent("绑定手机");
        phone = addInput(layout, "请输入手机号", InputType.TYPE_CLASS_PHONE);
        sendCode = addText(layout, "获取验证码", this);
        code = addInput(layout, "请输入验证码", InputType.TYPE_CLASS_NUMBER);
        addText(layout, "绑定", this);
    }

    @Override
    public void onClick(View v) {
        String phoneStr = phone.getText().toString();
        String codeStr = code.getText().toString();
        // A code request needs only a filled, valid phone, while binding also needs the code field
        // filled.
        if (v == sendCode) {
            if (checkFilled(phone) && checkPhone(phoneStr)) {
                new SendCodeTask(this).request(phoneStr);
            }
        } else if (checkFilled(phone, code) && checkPhone(phoneStr)) {
            new PhoneBindTask(this).request(phoneStr, codeStr);
        }
    }
}
