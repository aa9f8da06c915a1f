/*
 * Process-wide key-value settings backed by one private SharedPreferences file and reached through
 * getInstance. The instance is rebuilt whenever F.APPLICATION differs from the context it was
 * built with. SpKey holds the key names used with the typed getters and setters.
 */
package com.torrotix.xiu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrotix.xiu.F;

/**
 * 本地配置, 存在SharedPreferences中
 */
public class PropertiesUtil {
    public static class SpKey {
        public static final String ROOM_ID = "ROOM_ID";
        public static final String VERSION = "VERSION";
        public static final String isFirst = "isFirst";
        public static final String HOT_LIST_TIP = "HOT_LIST_TIP";
        public static final String VIDEO_TIP = "VIDEO_TIP";
    }

    private static PropertiesUtil instance;
    private final SharedPreferences sp;

    private PropertiesUtil(Context context) {
        sp = context.getSharedPreferences("aiai", Context.MODE_PRIVATE);
    }

    public static synchronized PropertiesUtil getInstance() {
        // Comparing against the stored context rebuilds the instance if F.APPLICATION was
        // replaced. A null F.APPLICATION here fails when the new instance opens the preferences.
        if (instance == null || instance.context != F.APPLICATION) {
            instance = new PropertiesUtil(F.APPLICATION);
            instance.context = F.APPLICATION;
        }
        return instance;
    }

    /**
     * Read and written only by getInstance, to tell which application context built this instance.
     */
    private Context context;

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void setInt(String key, int value) {
        // apply writes to disk in the background, while later reads on this instance already see
        // the new value.
        sp.edit().putInt(key, value).apply();
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
