package com.torrotix.xiu.service;

import com.google.gson.JsonElement;
import com.torrotix.xiu.util.JsonUtil;

import java.lang.reflect.Type;

/**
 * 服务器返回: code 为 SUCCESS 成功, NOT_LOGIN 需要登录, COIN_UNENOUGH 余额不足, 其余失败, msg 为说明
 */
public class ViewResult {
    public static final int SUCCESS = 1;
    public static final int NOT_LOGIN = -1;
    public static final int COIN_UNENOUGH = -2;
    private int code;
    private String msg;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }

    /** data 转为 type, 可以是 Class 或 TypeToken 的 Type */
    public <T> T getData(Type type) {
        return data == null || data.isJsonNull() ? null : JsonUtil.Json2T(data.toString(), type);
    }
}
