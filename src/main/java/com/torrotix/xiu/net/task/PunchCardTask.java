/*
 * Records an anchor's clock-in or clock-out. The requested flag is kept in a field so that, on
 * success, it is written into F.user and saved through UserDao, and the screen redraws its
 * punch-card state.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.F;
import com.torrotix.xiu.dao.UserDao;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.MainGirlActivity;

/**
 * 主播上下班打卡
 */
public class PunchCardTask extends AiaiBaseTask {
    private final MainGirlActivity activity;
    /**
     * Holds the value sent by the last request1 call, which doSuccess reads back.
     */
    private boolean punchCard;

    public PunchCardTask(MainGirlActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request1(boolean punchCard) {
        this.punchCard = punchCard;
        putParam("punchCard", punchCard);
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.PUNCH_CARD;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        // The response data is not read. The new state comes from the flag that was sent.
        F.user.setPunchCard(punchCard);
        UserDao.getInstance(activity).saveOrUpdateUser(F.user);
        activity.initPunchCard();
    }

    @Override
    public void doFail(ViewResult data, String info) {
        activity.showCustomToast(info);
    }
}
