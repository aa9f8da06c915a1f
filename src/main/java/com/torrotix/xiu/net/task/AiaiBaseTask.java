/*
 * Base class of every request task. A subclass collects string parameters and files with putParam
 * and putFile, then calls request. request posts them to the proxy server path from getUrl, parses
 * the reply as a ViewResult and dispatches on its code, all on the main thread. doSuccess, doFail
 * and doLogin are the three outcomes, and doAfter runs after each one. A cancelled call gets none
 * of these calls.
 */
package com.torrotix.xiu.net.task;

import android.content.Intent;

import com.torrotix.xiu.AiAiApplication;
import com.torrotix.xiu.Constant;
import com.torrotix.xiu.F;
import com.torrotix.xiu.dao.UserDao;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.net.okhttp.OkHttpUtils;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;
import com.torrotix.xiu.util.JsonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 所有请求的基类: putParam 放参数, request 发出; 结果在主线程回到
 * doSuccess(成功) / doFail(失败, 含网络错误; 余额不足时另发 COIN_UNENOUGH) / doLogin(需要登录), 最后 doAfter
 */
public abstract class AiaiBaseTask {
    /**
     * Both maps last as long as the task, so every value put on one instance is sent with each
     * request made from it.
     */
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, File> files = new HashMap<>();
    /** 发出请求的界面, 作为请求的tag, 界面关闭时可取消 */
    protected Object tag;

    public AiaiBaseTask() {
        this(null);
    }

    public AiaiBaseTask(Object tag) {
        // Falls back to the task itself, so each request always carries a non-null tag.
        this.tag = tag == null ? this : tag;
    }

    public void putParam(String key, Object value) {
        // Every value is stored as text: true becomes "true", 5L becomes "5", and null becomes
        // "null".
        params.put(key, String.valueOf(value));
    }

    public void putParam(Map<String, String> map) {
        params.putAll(map);
    }

    public void putFile(String key, File file) {
        files.put(key, file);
    }

    /**
     * @param needLogin 为true时先带上登录用户的 userId 与 token
     */
    protected void request(boolean needLogin) {
        if (needLogin) {
            // Added after the subclass's own params, so any key they share takes the common value.
            putParam(BaseService.commonParam());
        }
        OkHttpUtils.getInstance().post(tag, F.PROXY_SERVER_URL + getUrl(), params, files, new OkHttpUtils.ResultCallback() {
            @Override
            public void onSuccess(String body) {
                ViewResult entity = getEntity();
                // Parsed as the class of getEntity's object, so a subclass reply type can be read
                // back in doSuccess.
                ViewResult result = JsonUtil.Json2T(body, entity == null ? ViewResult.class : entity.getClass());
                // A reply that cannot be parsed reaches doFail with null data.
                if (result == null) {
                    doFail(null, "数据错误");
                } else if (result.getCode() == ViewResult.SUCCESS) {
                    try {
                        doSuccess(result);
                    } catch (Exception e) {
                        // An exception thrown inside doSuccess is reported as a data error with
                        // the parsed result.
                        doFail(result, "数据错误");
                    }
                } else if (result.getCode() == ViewResult.NOT_LOGIN) {
                    // An expired login calls only doLogin, not doFail, so subclass error toasts do
                    // not show.
                    doLogin();
                } else {
                    if (result.getCode() == ViewResult.COIN_UNENOUGH) {
                        // Low balance also sends an app-wide broadcast before the normal doFail.
                        AiAiApplication.getInstance().sendBroadcast(new Intent(Constant.COIN_UNENOUGH));
                    }
                    doFail(result, result.getMsg());
                }
                doAfter();
            }

            @Override
            public void onFailure(String error) {
                // The network error text is dropped; subclasses always get the same fixed message
                // and null data.
                doFail(null, "网络连接失败");
                doAfter();
            }
        });
    }

    public abstract String getUrl();

    public abstract void doSuccess(ViewResult data) throws Exception;

    public abstract void doFail(ViewResult data, String info);

    public void doAfter() {
    }

    /** 登录失效: 回到登录界面 */
    public void doLogin() {
        // Uses the app's current activity, not the tag, and does nothing when there is none.
        BaseActivity activity = AiAiApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.reLogin();
        }
    }

    /** 返回结果的类型, null 为 ViewResult */
    public ViewResult getEntity() {
        return null;
    }

    /** 存为当前用户(F.user) */
    static void saveMe(UserModel user) {
        user.setIsMe(true);
        // F.user becomes the object returned by saveOrUpdateUser, with isMe already set.
        F.user = UserDao.getInstance(AiAiApplication.getInstance()).saveOrUpdateUser(user);
    }
}
