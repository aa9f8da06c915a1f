/*
 * Grid of authenticated male users. Items are already UserModel, so userOf returns them unchanged,
 * and each page is requested through UserListTask with the AUTH_MAN_LIST endpoint. The first page
 * is requested as soon as the view is constructed.
 */
package com.torrotix.xiu.ui.subview;

import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.net.task.UserListTask;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.ui.activity.MainListActivity;

/**
 * 认证的男用户
 */
public class MainAuthManListView extends UserListView<UserModel> {
    public MainAuthManListView(MainListActivity activity) {
        super(activity);
        refresh();
    }

    @Override
    protected UserModel userOf(UserModel model) {
        return model;
    }

    @Override
    protected void load(int page) {
        new UserListTask(this, BaseService.AUTH_MAN_LIST).request(page);
    }
}
