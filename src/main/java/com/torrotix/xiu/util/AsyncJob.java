/*
 * Runs a supplied action on a new thread and, if a result callback was set, posts the result to
 * the main looper. AsyncJobBuilder fills the two fields of one job and create returns it. start
 * must come after doInBackground has been set, and each start call spawns another thread.
 */
package com.torrotix.xiu.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 后台执行一段工作, 结果回到主线程
 */
public class AsyncJob<T> {
    public interface AsyncAction<T> {
        T doAsync();
    }

    public interface AsyncResultAction<T> {
        void onResult(T result);
    }

    private AsyncAction<T> action;
    private AsyncResultAction<T> resultAction;

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final T result = action.doAsync();
                if (resultAction != null) {
                    // A Handler on the main looper lets the callback touch views; without a
                    // callback the result is dropped.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            resultAction.onResult(result);
                        }
                    });
                }
            }
        }).start();
    }

    public static class AsyncJobBuilder<T> {
        /**
         * Every create call on one builder returns this same job instance.
         */
        private final AsyncJob<T> job = new AsyncJob<>();

        public AsyncJobBuilder<T> doInBackground(AsyncAction<T> action) {
            job.action = action;
            return this;
        }

        public AsyncJobBuilder<T> doWhenFinished(AsyncResultAction<T> resultAction) {
            job.resultAction = resultAction;
            return this;
        }

        public AsyncJob<T> create() {
            return job;
        }
    }
}
