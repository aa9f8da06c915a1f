/*
 * Sends a coupon URL to the server and, on success, shows the returned coupon in a dialog on the
 * activity that created the task.
 */
package com.torrotix.xiu.advert.task;

import com.torrotix.xiu.advert.model.CouponModel;
import com.torrotix.xiu.net.task.AiaiBaseTask;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;
import com.torrotix.xiu.ui.activity.MainActivity;
import com.torrotix.xiu.ui.activity.MainGirlActivity;
import com.torrotix.xiu.util.LogUtil;

/**
 * 剪贴板中的优惠券链接
 */
public class CouponTask extends AiaiBaseTask {
    private final BaseActivity activity;

    public CouponTask(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(String url) {
        putParam("url", url);
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.COUPON;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        CouponModel coupon = data.getData(CouponModel.class);
        // Stops when nothing was parsed, or when the activity is finishing, which avoids opening a
        // dialog on a screen that is going away.
        if (coupon == null || activity.isFinishing()) {
            return;
        }
        // Only these two main screens get the dialog; for any other BaseActivity the parsed coupon
        // is dropped.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showCouponDialog(coupon);
        } else if (activity instanceof MainGirlActivity) {
            ((MainGirlActivity) activity).showCouponDialog(coupon);
        }
    }

    @Override
    public void doFail(ViewResult data, String info) {
        LogUtil.d("CouponTask: " + info);
    }
}
