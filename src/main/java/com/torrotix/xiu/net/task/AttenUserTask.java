/*
 * Follows or unfollows a user. On success it tells whichever of the two user info screens started
 * it the new state; on failure it shows the message.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;
import com.torrotix.xiu.ui.activity.UserInfo_M_to_W_Activity;
import com.torrotix.xiu.ui.activity.UserInfo_W_to_M_Activity;

/**
 * 关注 / 取消关注
 */
public class AttenUserTask extends AiaiBaseTask {
    private final BaseActivity activity;
    /**
     * Stored so doSuccess reports the state that was requested.
     */
    private boolean follow;

    public AttenUserTask(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(long tUserId, boolean follow) {
        this.follow = follow;
        putParam("tUserId", tUserId);
        // Sent as the text "true" or "false".
        putParam("follow", follow);
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.ATTEN_USER;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        // Only these two screens are notified; from any other activity a success has no visible
        // effect.
        if (activity instanceof UserInfo_M_to_W_Activity) {
            ((UserInfo_M_to_W_Activity) activity).attenActionSuccess(follow);
        } else if (activity instanceof UserInfo_W_to_M_Activity) {
            ((UserInfo_W_to_M_Activity) activity).attenActionSuccess(follow);
        }
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
