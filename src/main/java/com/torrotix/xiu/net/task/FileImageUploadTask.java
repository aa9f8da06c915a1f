/*
 * Uploads one image file and passes the returned image url to whichever profile screen sent it.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;
import com.torrotix.xiu.ui.activity.UserInfo_Man_Activity;
import com.torrotix.xiu.ui.activity.UserInfo_Woman_Activity;
import java.io.File;

/**
 * 上传图片, 返回图片地址
 */
public class FileImageUploadTask extends AiaiBaseTask {
    private final BaseActivity activity;

    public FileImageUploadTask(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(String path) {
        // A file in the files map makes OkHttpUtils send multipart, under the field name "file".
        putFile("file", new File(path));
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.UPLOAD_IMAGE;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        // The reply's data is the uploaded image's url as a plain string.
        String url = data.getData(String.class);
        if (activity instanceof UserInfo_Man_Activity) {
            ((UserInfo_Man_Activity) activity).updatePicSuccess(url);
        } else if (activity instanceof UserInfo_Woman_Activity) {
            ((UserInfo_Woman_Activity) activity).updatePicSuccess(url);
        }
    }

    @Override
    public void doFail(ViewResult data, String info) {
        // Only failure closes the progress dialog here; on success the profile screen's
        // updatePicSuccess gets the url.
        activity.dismissProgressDialog();
        activity.showCustomToast(info);
    }
}
