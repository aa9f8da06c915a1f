/*
 * Uploads cached recordings from the VCamera cache directory one file at a time. Each request
 * picks the first listed file, and each success deletes it and requests the next. This continues
 * until the directory is empty, the screen is finishing, or an upload fails.
 */
package com.torrotix.xiu.net.task;

import com.torrotix.xiu.recorder.camera.VCamera;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;
import com.torrotix.xiu.util.LogUtil;
import java.io.File;

/**
 * 上传本地录制的视频或语音, 成功后删除本地文件
 */
public class SendMediaTask extends AiaiBaseTask {
    private final BaseActivity activity;
    /**
     * The file currently being uploaded; doSuccess deletes exactly this one.
     */
    private File file;
    /** 同时只上传一个文件 */
    private static boolean sending;

    public SendMediaTask(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void request(int none) {
        // listFiles returns null when the path is not a readable directory, and that counts as
        // nothing to send. media[0] depends on listing order, which File does not define.
        File[] media = VCamera.getVideoCachePath() == null ? null : new File(VCamera.getVideoCachePath()).listFiles();
        if (sending || media == null || media.length == 0) {
            return;
        }
        // The flag is static, so it blocks a second upload from any instance, not only this one.
        // doSuccess and doFail both clear it.
        sending = true;
        file = media[0];
        putFile("file", file);
        super.request(true);
    }

    @Override
    public String getUrl() {
        return BaseService.SEND_MEDIA;
    }

    @Override
    public void doSuccess(ViewResult data) throws Exception {
        file.delete();
        sending = false;
        // When the screen is finishing, the remaining files stay in the directory for a later
        // request call.
        if (!activity.isFinishing()) {
            request(0);
        }
    }

    @Override
    public void doFail(ViewResult data, String info) {
        // After a failure the file is kept and no retry is made. The next request call starts
        // again from a fresh listing.
        sending = false;
        LogUtil.d("SendMediaTask: " + info);
    }
}
