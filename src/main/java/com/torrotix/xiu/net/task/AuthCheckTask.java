/*
 * Requests host verification for the logged-in user. On success it marks F.user as under review,
 * saves it, broadcasts so the main screen's auth button can change, and shows a notice.
 */
package com.torrotix.xiu.net.task;

import android.content.Intent;

import com.torrotix.xiu.Constant;
import com.torrotix.xiu.F;
import com.torrotix.xiu.dao.UserDao;
import com.torrotix.xiu.enums.AuthStateEnum;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.MainListActivity;

/**
 * 申请主播认证
 */
public class AuthCheckTask extends AiaiBaseTask {
    private final MainListActivity activity;

    public AuthCheckTask(MainListActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(int none) {
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.AUTH_CHECK;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        // F.user must be set; the local state becomes AUTHING without waiting for a reply object.
        F.user.setAuth(AuthStateEnum.AUTHING.getType());
        UserDao.getInstance(activity).saveOrUpdateUser(F.user);
        // The broadcast lets other screens refresh without holding this task.
        activity.sendBroadcast(new Intent(Constant.CHANGE_MAIN_AUTH_BTN));
        activity.showCustomToast("已提交认证申请, 请等待审核");
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
