/*
 * Sends the current versionCode to the update endpoint. When the response holds a Version, it
 * shows a dialog that cannot be cancelled, with the version name and description. The dialog's
 * positive button opens the version's url through the system. Failures are only logged, so a
 * failed check stays silent to the user.
 */
package com.torrotix.xiu.net.task;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;
import com.torrotix.xiu.util.LogUtil;
import com.torrotix.xiu.widget.dialog.NormalDialog;

/**
 * 检查新版本: 服务器有更新的版本时提示下载
 */
public class UpDateTask extends AiaiBaseTask {
    private final BaseActivity activity;

    public UpDateTask(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(int versionCode) {
        putParam("versionCode", versionCode);
        super.request(false);
    }

    @Override
    public String getUrl() {
        return BaseService.UPDATE;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        // A null or JSON-null data field gives null here, which means no newer version and no
        // dialog.
        final Version version = data.getData(Version.class);
        // A finishing activity is skipped, so the dialog is never attached to a screen that is
        // closing.
        if (version == null || activity.isFinishing()) {
            return;
        }
        new NormalDialog(activity).builder()
                .setMsg("发现新版本 " + version.versionName + "\n" + version.desc, false)
                .setCancelable(false)
                .setPositiveButton("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_VIEW with the parsed url lets the system choose which app handles
                        // the link.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.url)));
                    }
                })
                .setNegativeButton("以后再说", null).show();
    }

    @Override
    public void doFail(ViewResult data, String info) {
        LogUtil.d("UpDateTask: " + info);
    }

    /** 比当前更新的版本, 没有则为null */
    static class Version {
        /**
         * Filled by Gson from the data field by name. versionName and desc form the dialog text,
         * and url is the link the update button opens.
         */
        String versionName;
        String desc;
        String url;
    }
}
