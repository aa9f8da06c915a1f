/*
 * Sends a map of edited profile fields. Success hands the returned user to saveMe, shows a
 * confirmation and closes the screen. Failure shows the message and keeps the screen open for
 * another try.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;

import java.util.Map;

/**
 * 修改自己的资料, 返回的用户存为 F.user
 */
public class UpdateUserInfoTask extends AiaiBaseTask {
    private final BaseActivity activity;

    public UpdateUserInfoTask(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(Map<String, String> fields) {
        // The map's entries become request parameters as given. Which keys are accepted is decided
        // by the caller and the server.
        putParam(fields);
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.UPDATE_USER;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        saveMe(data.getData(UserModel.class));
        activity.showCustomToast("保存成功");
        activity.finish();
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
