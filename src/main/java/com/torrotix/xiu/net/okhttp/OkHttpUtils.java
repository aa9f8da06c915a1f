/*
 * Singleton wrapper around one shared OkHttpClient that sends POST requests and hands each result
 * back on the Android main thread. post builds a form body, or a multipart body when files are
 * given, attaches the caller's tag and enqueues the call. Its callback reads the body on OkHttp's
 * worker thread, then posts onSuccess or onFailure to the main looper. cancelTag uses that same
 * client's dispatcher to cancel every queued or running call carrying a tag.
 */
package com.torrotix.xiu.net.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp 的封装: POST 表单(有文件时 multipart), 结果回到主线程
 */
public class OkHttpUtils {
    public interface ResultCallback {
        void onSuccess(String body);

        void onFailure(String error);
    }

    /**
     * Lazily created in the synchronized getInstance, so all callers share one client and
     * dispatcher, which cancelTag depends on.
     */
    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    /**
     * Bound to the main looper so callback code may touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /**
     * Neither params nor files may be null, since both are iterated or checked. An empty files map
     * gives a url-encoded form; any file switches the whole request to multipart.
     */
    public void post(Object tag, String url, Map<String, String> params, Map<String, File> files, final ResultCallback callback) {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multi.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                // Each file is sent under its key with its own file name and a generic binary
                // type, after all text fields.
                multi.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
            }
            body = multi.build();
        }
        Request request = new Request.Builder().url(url).tag(tag).post(body).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A cancelled call gets no callback at all, so callers also miss any follow-up
                // they run in onFailure.
                if (call.isCanceled()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and the response closed on the worker thread, because string()
                // consumes the stream and must not run on the main thread.
                final String text = response.body().string();
                final int status = response.code();
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 200 counts as success; a 500 reply, for example, becomes
                        // onFailure("HTTP 500") and its body is dropped.
                        if (status == 200) {
                            callback.onSuccess(text);
                        } else {
                            callback.onFailure("HTTP " + status);
                        }
                    }
                });
            }
        });
    }

    /** 取消以 tag 标记的请求 */
    public void cancelTag(Object tag) {
        // Both queues are searched, since a call may still be waiting or already in flight; tag
        // must not be null because equals is called on it.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
