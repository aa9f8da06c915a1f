/*
 * Resets the password for a phone number using a verification code, through request(false).
 * Success prompts a login and closes the screen without reading the response data; failure shows
 * the server message.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;

/**
 * 凭验证码重设密码
 */
public class ResetPasswordTask extends AiaiBaseTask {
    private final BaseActivity activity;

    public ResetPasswordTask(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(String phone, String code, String password) {
        putParam("phone", phone);
        putParam("code", code);
        putParam("password", password);
        super.request(false);
    }

    @Override
    public String getUrl() {
        return BaseService.RESET_PASSWORD;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        // Nothing is stored locally after a reset, so the user must sign in again with the new
        // password.
        activity.showCustomToast("密码已重置, 请登录");
        activity.finish();
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
