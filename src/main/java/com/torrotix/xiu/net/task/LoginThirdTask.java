/*
 * Logs in with a QQ or WeChat id plus nickname, avatar and sex, then follows the same success path
 * as phone login.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;

/**
 * QQ / 微信登录: 服务器按QQ或微信的id找到用户, 没有则注册
 */
public class LoginThirdTask extends AiaiBaseTask {
    private final BaseActivity activity;

    public LoginThirdTask(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(String qq, String webchat, String name, String faceUrl, int sex) {
        putParam("qq", qq);
        putParam("webchat", webchat);
        // A null nick or face is sent as "", while putParam would have sent "null"; qq and webchat
        // have no such guard.
        putParam("nick", name == null ? "" : name);
        putParam("face", faceUrl == null ? "" : faceUrl);
        putParam("sex", sex);
        super.request(false);
    }

    @Override
    public String getUrl() {
        return BaseService.LOGIN_THIRD;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        LoginMobileTask.loginSuccess(activity, data.getData(UserModel.class));
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.dismissProgressDialog();
        activity.showCustomToast(info);
    }
}
