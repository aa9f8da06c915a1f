/*
 * Holds static recording settings: the video cache directory, which SendMediaTask also reads, and
 * a debug flag. setVideoCachePath must run before initialize for the directory to be created.
 */
package com.torrotix.xiu.recorder.camera;

import android.content.Context;

import java.io.File;

/**
 * 录制视频的配置: 缓存目录与调试开关
 */
public class VCamera {
    private static String videoCachePath;
    private static boolean debugMode;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static String getVideoCachePath() {
        return videoCachePath;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /** 建好缓存目录 */
    public static void initialize(Context context) {
        // With no path set, nothing is created. The context argument is not used, and the boolean
        // that mkdirs returns is ignored.
        if (videoCachePath != null) {
            new File(videoCachePath).mkdirs();
        }
    }
}
