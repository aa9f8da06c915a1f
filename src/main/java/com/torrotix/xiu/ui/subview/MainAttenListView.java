/*
 * Grid of the users the current user follows. Items are already UserModel, so userOf returns them
 * unchanged, and each page is requested through UserListTask with the ATTEN_LIST endpoint. The
 * first page is requested as soon as the view is constructed.
 */
package com.torrotix.xiu.ui.subview;

import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.net.task.UserListTask;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.ui.activity.MainActivity;

/**
 * 我关注的人
 */
public class MainAttenListView extends UserListView<UserModel> {
    public MainAttenListView(MainActivity activity) {
        super(activity);
        refresh();
    }

    @Override
    protected UserModel userOf(UserModel model) {
        return model;
    }

    @Override
    protected void load(int page) {
        new UserListTask(this, BaseService.ATTEN_LIST).request(page);
    }
}
