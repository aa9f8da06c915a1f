/*
 * Fetches the logged-in host's own videos and gives them to the host main screen, or shows the
 * error.
 */
package com.torrotix.xiu.net.task;

import com.google.gson.reflect.TypeToken;
import com.torrotix.xiu.model.user.UserMedia;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.MainGirlActivity;
import java.util.List;

/**
 * 我的视频
 */
public class GirlsVideoListTask extends AiaiBaseTask {
    private final MainGirlActivity activity;

    public GirlsVideoListTask(MainGirlActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(int none) {
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.VIDEO_LIST;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        // Read as a list of UserMedia, each with an id, url and cover.
        List<UserMedia> medias = data.getData(new TypeToken<List<UserMedia>>() {
        }.getType());
        activity.setVideoList(medias);
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
