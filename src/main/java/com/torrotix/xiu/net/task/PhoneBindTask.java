/*
 * Sends a phone number and verification code to the bind-phone endpoint. On success it passes the
 * returned user to saveMe, may start an auth check, and closes the screen. Failures only show the
 * server's message.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;
import com.torrotix.xiu.ui.activity.MainListActivity;

/**
 * 绑定手机, 返回的用户存为 F.user; isAuth 时接着申请认证
 */
public class PhoneBindTask extends AiaiBaseTask {
    private final BaseActivity activity;

    public PhoneBindTask(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(String phone, String code) {
        putParam("phone", phone);
        putParam("code", code);
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.BIND_PHONE;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        saveMe(data.getData(UserModel.class));
        MainListActivity main = BaseActivity.getActivity(MainListActivity.class);
        // The auth check runs only when the launching intent carried isAuth=true and a
        // MainListActivity is still alive. It is bound to that main screen, so it can run on after
        // this screen finishes.
        if (activity.getIntent().getBooleanExtra("isAuth", false) && main != null) {
            new AuthCheckTask(main).request(0);
        }
        activity.finish();
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
