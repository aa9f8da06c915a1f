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

    public HotListTask(MainListActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(int type, int page, int requestType, int sex) {
        this.page = page;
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
        activity.setHotData(list, page);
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
