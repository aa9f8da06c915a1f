/*
 * Registers an account with phone, password and sex through request(false). On success it tells
 * the user to log in and closes the screen without reading the response data. Failures show the
 * server message.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;

/**
 * 手机号注册
 */
public class RegisterTask extends AiaiBaseTask {
    private final BaseActivity activity;

    public RegisterTask(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(String phone, String password, int sex) {
        putParam("phone", phone);
        putParam("password", password);
        putParam("sex", sex);
        super.request(false);
    }

    @Override
    public String getUrl() {
        return BaseService.REGISTER;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        // No user is saved here, so the new account still has to log in separately.
        activity.showCustomToast("注册成功, 请登录");
        activity.finish();
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
