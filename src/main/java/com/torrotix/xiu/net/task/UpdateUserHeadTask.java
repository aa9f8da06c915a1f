/*
 * Saves a new avatar by sending the user's face value. Either outcome first dismisses the progress
 * dialog. Success then notifies whichever of the two user-info screens launched it, and failure
 * shows the server message.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;
import com.torrotix.xiu.ui.activity.UserInfo_Man_Activity;
import com.torrotix.xiu.ui.activity.UserInfo_Woman_Activity;

/**
 * 保存新头像
 */
public class UpdateUserHeadTask extends AiaiBaseTask {
    private final BaseActivity activity;

    public UpdateUserHeadTask(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(UserModel user) {
        // Only the face field of the given user is sent; its other fields are ignored.
        putParam("face", user.getFace());
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.UPDATE_HEAD;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        // The dismiss comes first, so the dialog closes even when the activity is neither
        // user-info screen.
        activity.dismissProgressDialog();
        // Any other activity type gets no callback. The response data is not read and saveMe is
        // not called.
        if (activity instanceof UserInfo_Man_Activity) {
            ((UserInfo_Man_Activity) activity).updateSuccess();
        } else if (activity instanceof UserInfo_Woman_Activity) {
            ((UserInfo_Woman_Activity) activity).updateSuccess();
        }
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.dismissProgressDialog();
        activity.showCustomToast(info);
    }
}
