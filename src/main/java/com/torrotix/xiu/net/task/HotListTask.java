/*
 * Loads one page of the hot list for a type and sex. Only the newest request's result reaches the
 * list screen, and every reply, stale or failed, then ends the screen's loading state.
 */
package com.torrotix.xiu.net.task;

import com.google.gson.reflect.TypeToken;
import com.torrotix.xiu.model.main.HotGirlFriendModel;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.MainListActivity;
import com.torrotix.xiu.ui.subview.UserListView;
import java.util.List;

/**
 * 热门列表, 分页
 */
public class HotListTask extends AiaiBaseTask {
    private final MainListActivity activity;
    private int page;
    /** 只用最后发出的请求的结果(切换性别时先前的请求作废) */
    private static int last;
    private int seq;

    public HotListTask(MainListActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(int type, int page, int requestType, int sex) {
        this.page = page;
        // Example: request A gets seq 1 and request B seq 2; if A's reply comes after B was sent,
        // 1 != 2 and it is dropped.
        seq = ++last;
        putParam("type", type);
        putParam("page", page);
        putParam("pageSize", UserListView.PAGE_SIZE);
        putParam("sex", sex);
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.HOT_LIST;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        List<HotGirlFriendModel> list = data.getData(new TypeToken<List<HotGirlFriendModel>>() {
        }.getType());
        if (seq == last) {
            activity.setHotData(list, page);
        }
    }

    @Override
    public void doAfter() {
        activity.completeHotRequest();
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
