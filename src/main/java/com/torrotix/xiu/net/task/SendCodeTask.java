/*
 * Asks the server to send a verification code to a phone number. The screen stays open on success
 * so the user can enter the code there.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;

/**
 * 向手机号发送验证码(找回密码、绑定手机)
 */
public class SendCodeTask extends AiaiBaseTask {
    private final BaseActivity activity;

    public SendCodeTask(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(String phone) {
        putParam("phone", phone);
        super.request(false);
    }

    @Override
    public String getUrl() {
        return BaseService.SEND_CODE;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        // Only a confirmation toast is shown; any data in the response is ignored.
        activity.showCustomToast("验证码已发送");
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
