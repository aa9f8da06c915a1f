/*
 * Requests one page of users from an endpoint chosen by the caller, sending page and the list
 * view's page size. On success the parsed list and page number go to the view, and failures are
 * only logged. doAfter tells the view the request has finished.
 */
package com.torrotix.xiu.net.task;

import com.google.gson.reflect.TypeToken;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.subview.UserListView;
import com.torrotix.xiu.util.LogUtil;

import java.util.List;

/**
 * 一页用户(关注的人、认证男用户), 交给列表
 */
public class UserListTask extends AiaiBaseTask {
    /**
     * Also supplies the Context passed to the base task.
     */
    private final UserListView<UserModel> view;
    private final String url;
    /**
     * Stored so doSuccess can tell the view which page the returned data belongs to.
     */
    private int page;

    public UserListTask(UserListView<UserModel> view, String url) {
        super(view.getContext());
        this.view = view;
        this.url = url;
    }

    public void request(int page) {
        this.page = page;
        putParam("page", page);
        putParam("pageSize", UserListView.PAGE_SIZE);
        super.request(true);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        // The anonymous TypeToken subclass keeps the generic List<UserModel> type for Gson; a
        // plain List.class would lose the element type.
        List<UserModel> users = data.getData(new TypeToken<List<UserModel>>() {
        }.getType());
        view.setData(users, page);
    }

    @Override
    public void doFail(ViewResult data, String info) {
        LogUtil.d("UserListTask: " + info);
    }

    @Override
    public void doAfter() {
        // Among the tasks here, only this one overrides doAfter. It uses it to end the view's
        // request state.
        view.completeRequest();
    }
}
