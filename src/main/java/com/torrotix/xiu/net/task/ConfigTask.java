/*
 * Loads the server configuration, stores it through AiAiUtil and, at startup only, starts loading
 * adverts. It then updates whichever main screen asked: the list screen gets its show-man flag and
 * a title or tab refresh, the host screen its punch card.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.advert.util.AdvertUtil;
import com.torrotix.xiu.model.ConfigModel;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;
import com.torrotix.xiu.ui.activity.MainGirlActivity;
import com.torrotix.xiu.ui.activity.MainListActivity;
import com.torrotix.xiu.util.AiAiUtil;

/**
 * 服务器配置: type 0 启动时加载, type 1 切换到热门男神时
 */
public class ConfigTask extends AiaiBaseTask {
    private final BaseActivity activity;
    /**
     * 0 means the startup load and 1 a switch to the male list, as the class comment says.
     */
    private final int type;

    public ConfigTask(BaseActivity activity, int type) {
        super(activity);
        this.activity = activity;
        this.type = type;
    }

    public void request(int none) {
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.CONFIG;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        ConfigModel model = data.getData(ConfigModel.class);
        AiAiUtil.setConfigModel(model);
        if (type == 0) {
            AdvertUtil.getInstance().load();
        }
        if (activity instanceof MainListActivity) {
            // The static flag becomes false when no config object came back.
            MainListActivity.isShowMan = model != null && model.isShowMan();
            // Startup builds titles and types; a later load only picks between the male list and
            // authentication.
            if (type == 0) {
                ((MainListActivity) activity).initTitleAndType();
            } else {
                ((MainListActivity) activity).showManOrAuth();
            }
        } else if (activity instanceof MainGirlActivity) {
            ((MainGirlActivity) activity).initPunchCard();
        }
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
