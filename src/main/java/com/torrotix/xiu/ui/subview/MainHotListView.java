/*
 * Hot-user grid for one chosen sex, with a banner strip above it. Paging from UserListView goes
 * through getHotList, which sends the list request through HotListTask. For page 1 only, it also
 * fetches banners, and that result is passed to the activity's setBanners rather than to this
 * view. The video methods only flip a flag that isPlaying reports.
 */
package com.torrotix.xiu.ui.subview;

import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.torrotix.xiu.model.main.BannerModel;
import com.torrotix.xiu.model.main.HotGirlFriendModel;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.net.task.AiaiBaseTask;
import com.torrotix.xiu.net.task.HotListTask;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.MainListActivity;
import com.torrotix.xiu.util.LogUtil;

import java.util.List;

/**
 * 热门列表: 所选性别的热门用户, 上方横幅
 */
public class MainHotListView extends UserListView<HotGirlFriendModel> {
    private final MainListActivity activity;
    /**
     * Sex filter sent with every list request. It starts at 2 until setSex changes it, and a
     * change takes effect on the next load.
     */
    private int sex = 2;
    private boolean playing;
    private List<BannerModel> banners;

    private final LinearLayout bannerBox;

    public MainHotListView(MainListActivity activity) {
        super(activity);
        this.activity = activity;
        bannerBox = new LinearLayout(activity);
        // Index 0 puts the banner box above the refresh layout that UserListView's constructor has
        // already inflated into this view.
        addView(bannerBox, 0);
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
        // The list type is always 0 here, and the request type follows the page: page 1 gives 1
        // (refresh), page 3 gives 2 (load more).
        getHotList(0, page, page <= 1 ? 1 : 2, sex);
    }

    /** type: 列表类型, requestType: 1刷新 2加载更多 */
    public void getHotList(int type, int page, int requestType, int sex) {
        // Storing the page keeps the load-more counter in step when getHotList is called directly,
        // so the next load-more asks for page + 1.
        this.page = page;
        new HotListTask(activity).request(type, page, requestType, sex);
        if (page == 1) {
            // The instance initializer sends the banner request as soon as the anonymous task is
            // built, and no reference to the task is kept.
            new AiaiBaseTask(activity) {
                {
                    request(true);
                }

                @Override
                public String getUrl() {
                    return BaseService.BANNER;
                }

                @Override
                public void doSuccess(ViewResult data) throws Exception {
                    activity.setBanners(data.getData(new TypeToken<List<BannerModel>>() {
                    }.getType()));
                }

                @Override
                public void doFail(ViewResult data, String info) {
                    // A banner failure is only logged; the separate list request is unaffected.
                    LogUtil.d("banner: " + info);
                }
            };
        }
    }

    /** 列表上方的横幅 */
    public void setBanners(List<BannerModel> banners) {
        this.banners = banners;
        // Old banners are always removed first, so a null or empty list leaves the strip empty.
        bannerBox.removeAllViews();
        if (banners != null && banners.size() > 0) {
            bannerBox.addView(BannerView.getBannerView(getContext(), banners), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public List<BannerModel> getBanners() {
        return banners;
    }

    /**
     * startVideo and resumeVideo both just set the flag; no playback happens in this class.
     */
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
        // Every entry whose user id matches is updated and redrawn on its own, so duplicates of
        // one user all change. No match leaves the list untouched.
        List<HotGirlFriendModel> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUser().getUserId() == userId) {
                data.get(i).setState(state);
                adapter.notifyItemChanged(i);
            }
        }
    }
}
