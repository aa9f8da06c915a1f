/*
 * Renews the saved session with the server at startup. On success it refreshes F.user and logs
 * into IM through LoginMobileTask.saveUser. Any failure except an expired login shows the main
 * screen's auto-login dialog.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;
import com.torrotix.xiu.ui.activity.MainGirlActivity;
import com.torrotix.xiu.ui.activity.MainListActivity;

/**
 * 自动登录: 用保存的会话向服务器续期, 刷新 F.user 并登录IM
 */
public class AutoLoginTask extends AiaiBaseTask {
    private final BaseActivity activity;

    /**
     * Only these two constructors exist, so activity is always one of the two types that doFail
     * casts to.
     */
    public AutoLoginTask(MainListActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public AutoLoginTask(MainGirlActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(int none) {
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.AUTO_LOGIN;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        // Unlike loginSuccess, no screen change happens here, since the caller is already a main
        // screen.
        LoginMobileTask.saveUser(data.getData(UserModel.class));
    }

    @Override
    public void doFail(ViewResult data, String info) {
        // Network errors also end here, since the base class routes them to doFail.
        if (activity instanceof MainListActivity) {
            ((MainListActivity) activity).showAutoLoginDialog();
        } else {
            ((MainGirlActivity) activity).showAutoLoginDialog();
        }
    }
}
