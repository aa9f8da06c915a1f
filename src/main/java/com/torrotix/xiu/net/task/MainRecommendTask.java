/*
 * Loads one page of users recommended to the host and hands them to the host main screen with the
 * caller's request type. Every reply ends the screen's loading state through doAfter.
 */
package com.torrotix.xiu.net.task;

import com.google.gson.reflect.TypeToken;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.MainGirlActivity;
import java.util.List;

/**
 * 推荐给主播的用户, 分页
 */
public class MainRecommendTask extends AiaiBaseTask {
    private final MainGirlActivity activity;
    /**
     * Not sent to the server; it is passed back to setData unchanged, so the screen can tell its
     * own requests apart.
     */
    private int requestType;

    public MainRecommendTask(MainGirlActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(int page, int pageSize, int requestType) {
        this.requestType = requestType;
        putParam("page", page);
        putParam("pageSize", pageSize);
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.RECOMMEND;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        List<UserModel> users = data.getData(new TypeToken<List<UserModel>>() {
        }.getType());
        activity.setData(users, requestType);
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }

    @Override
    public void doAfter() {
        activity.completeRequest();
    }
}
