/*
 * Logs in with area code, phone and password, then shares its helpers with the other login tasks.
 * loginSuccess saves the user, starts IM login and opens the main screen for the user's role.
 * saveUser is the part reused by auto-login: it stores F.user and logs into IM. The IM result is
 * reported only by broadcast.
 */
package com.torrotix.xiu.net.task;

import android.content.Intent;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.torrotix.xiu.AiAiApplication;
import com.torrotix.xiu.Constant;
import com.torrotix.xiu.F;
import com.torrotix.xiu.IM.listener.MCTIMMessageListener;
import com.torrotix.xiu.IM.listener.MCTIMRefreshListener;
import com.torrotix.xiu.IM.listener.MCTIMUserStatusListener;
import com.torrotix.xiu.enums.AuthStateEnum;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;
import com.torrotix.xiu.ui.activity.MainActivity;
import com.torrotix.xiu.ui.activity.MainGirlActivity;

/**
 * 手机号+密码登录
 */
public class LoginMobileTask extends AiaiBaseTask {
    private final BaseActivity activity;

    public LoginMobileTask(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(int areaCode, String phone, String password) {
        putParam("areaCode", areaCode);
        putParam("phone", phone);
        putParam("password", password);
        // false: no common login params are added, since no session exists yet.
        super.request(false);
    }

    @Override
    public String getUrl() {
        return BaseService.LOGIN_MOBILE;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        loginSuccess(activity, data.getData(UserModel.class));
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.dismissProgressDialog();
        activity.showCustomToast(info);
    }

    /** 保存登录用户, 登录IM, 认证主播进入主播主界面, 其余进入主界面 */
    static void loginSuccess(BaseActivity activity, UserModel user) {
        activity.dismissProgressDialog();
        saveUser(user);
        // A verified host (AUTH) opens MainGirlActivity; every other auth state opens
        // MainActivity.
        Class<?> main = F.user.getAuth() == AuthStateEnum.AUTH.getType() ? MainGirlActivity.class : MainActivity.class;
        activity.startActivity(new Intent(activity, main));
        // The login screen is closed so back does not return to it.
        activity.finish();
    }

    /** 存为当前用户(F.user)并登录IM */
    static void saveUser(UserModel user) {
        saveMe(user);
        // IM login runs asynchronously, so the screen change in loginSuccess does not wait for it.
        TIMManager.getInstance().login(F.user.getImId(), F.user.getImSig(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                AiAiApplication.getInstance().sendBroadcast(new Intent(Constant.LOGIN_FAIL));
            }

            @Override
            public void onSuccess() {
                // The three listener instances are fetched only after IM login succeeds, before
                // LOGIN_SUCCES is sent.
                MCTIMMessageListener.getInstance();
                MCTIMUserStatusListener.getInstance();
                MCTIMRefreshListener.getInstance();
                AiAiApplication.getInstance().sendBroadcast(new Intent(Constant.LOGIN_SUCCES));
            }
        });
    }
}
