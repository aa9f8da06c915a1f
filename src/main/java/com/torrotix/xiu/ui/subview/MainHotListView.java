package com.torrotix.xiu.ui.subview;

import com.torrotix.xiu.model.main.BannerModel;
import com.torrotix.xiu.model.main.HotGirlFriendModel;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.net.task.HotListTask;
import com.torrotix.xiu.ui.activity.MainListActivity;

import java.util.List;

/**
 * 热门列表: 所选性别的热门用户, 上方横幅
 */
public class MainHotListView extends UserListView<HotGirlFriendModel> {
    private final MainListActivity activity;
    private int sex = 2;
    private boolean playing;
    private List<BannerModel> banners;

    public MainHotListView(MainListActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected UserModel userOf(HotGirlFriendModel model) {
        return model.getUser();
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSex() {
        return sex;
    }

    @Override
    protected void load(int page) {
        getHotList(0, page, page <= 1 ? 1 : 2, sex);
    }

    /** type: 列表类型, requestType: 1刷新 2加载更多 */
    public void getHotList(int type, int page, int requestType, int sex) {
        this.page = page;
        new HotListTask(activity).request(type, page, requestType, sex);
    }

    public void setBanners(List<BannerModel> banners) {
        this.banners = banners;
    }

    public List<BannerModel> getBanners() {
        return banners;
    }

    public void startVideo() {
        playing = true;
    }

    public void resumeVideo() {
        playing = true;
    }

    public void stopVideo() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** 更新列表中该用户的在线状态 */
    public void refreshGirlsState(int state, int userId) {
        List<HotGirlFriendModel> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUser().getUserId() == userId) {
                data.get(i).setState(state);
                adapter.notifyItemChanged(i);
            }
        }
    }
}
