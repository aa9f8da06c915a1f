/*
 * Loads a user's profile by id and routes the result by screen type. The two cross-gender profile
 * screens get the wrapper as it is. Any other screen acts only when the returned user is the
 * signed-in one: the user goes to saveMe, and the man, woman or anchor main screen refreshes from
 * F.user.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.F;
import com.torrotix.xiu.model.user.UserWrap;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;
import com.torrotix.xiu.ui.activity.MainGirlActivity;
import com.torrotix.xiu.ui.activity.UserInfo_M_to_W_Activity;
import com.torrotix.xiu.ui.activity.UserInfo_Man_Activity;
import com.torrotix.xiu.ui.activity.UserInfo_W_to_M_Activity;
import com.torrotix.xiu.ui.activity.UserInfo_Woman_Activity;

/**
 * 用户信息: 自己的刷新 F.user, 别人的带上关注关系
 */
public class UserInfoTask extends AiaiBaseTask {
    private final BaseActivity activity;

    public UserInfoTask(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(long tUserId) {
        // tUserId is the profile to load and may be the signed-in user's own id.
        putParam("tUserId", tUserId);
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.USER_INFO;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        UserWrap wrap = data.getData(UserWrap.class);
        // The cross-gender screens are checked first and receive the wrapper even when it is null.
        if (activity instanceof UserInfo_M_to_W_Activity) {
            ((UserInfo_M_to_W_Activity) activity).initData(wrap);
        } else if (activity instanceof UserInfo_W_to_M_Activity) {
            ((UserInfo_W_to_M_Activity) activity).initData(wrap);
        } else if (wrap != null && wrap.getUser() != null && wrap.getUser().getUserId() == F.user.getUserId()) {
            // saveMe is called before the screens are refreshed from F.user.
            saveMe(wrap.getUser());
            if (activity instanceof UserInfo_Man_Activity) {
                ((UserInfo_Man_Activity) activity).initData(F.user);
            } else if (activity instanceof UserInfo_Woman_Activity) {
                ((UserInfo_Woman_Activity) activity).initData(F.user);
            } else if (activity instanceof MainGirlActivity) {
                ((MainGirlActivity) activity).initHeadData();
            }
        }
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
