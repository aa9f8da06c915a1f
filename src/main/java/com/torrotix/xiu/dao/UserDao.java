/*
 * Stores users in one SQLite table with one row per user id. Each row holds the user serialized as
 * JSON plus an is_me flag. saveOrUpdateUser writes a row and, for the logged-in user, clears the
 * flag on all other rows in the same transaction, so the table holds at most one flagged row as
 * long as every write goes through this method. getUser reads that row back. One shared helper is
 * kept, tied to the application context.
 */
package com.torrotix.xiu.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.util.JsonUtil;

/**
 * 本地用户表, 每个用户存为一行 json; is_me 标记当前登录用户
 */
public class UserDao extends SQLiteOpenHelper {
    private static UserDao instance;
    private final Context context;

    private UserDao(Context context) {
        super(context, "aiai_user.db", null, 1);
        this.context = context;
    }

    /**
     * Always keys on the application context; if it differs from the one held, the old helper is
     * closed and replaced, so only one open helper remains.
     */
    public static synchronized UserDao getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.close();
            }
            instance = new UserDao(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Declaring user_id as INTEGER PRIMARY KEY makes the id the row key, which lets the
        // replace in saveOrUpdateUser overwrite an existing user.
        db.execSQL("CREATE TABLE user (user_id INTEGER PRIMARY KEY, is_me INTEGER NOT NULL DEFAULT 0, json TEXT NOT NULL)");
    }

    /**
     * The schema is at version 1 and this upgrade hook does nothing, so a version bump would leave
     * the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 保存用户, 返回存下的用户 */
    public synchronized UserModel saveOrUpdateUser(UserModel user) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            if (user.isMe()) {
                ContentValues notMe = new ContentValues();
                notMe.put("is_me", 0);
                // Clears the flag on every other user before writing; for example, saving user 42
                // as me leaves 42 as the only flagged row.
                db.update("user", notMe, "user_id <> ?", new String[]{String.valueOf(user.getUserId())});
            }
            ContentValues values = new ContentValues();
            values.put("user_id", user.getUserId());
            values.put("is_me", user.isMe() ? 1 : 0);
            values.put("json", JsonUtil.Object2Json(user));
            // CONFLICT_REPLACE overwrites any row with the same id instead of failing, so one call
            // handles both insert and update.
            db.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful did not run, e.g. because serialization threw,
            // endTransaction rolls back both writes.
            db.endTransaction();
        }
        // Reads the row back after the commit, so the caller gets the user re-parsed from the
        // stored JSON rather than the object passed in.
        return query("user_id = ?", String.valueOf(user.getUserId()));
    }

    /** 当前登录的用户, 没有则为null */
    public synchronized UserModel getUser() {
        return query("is_me = ?", "1");
    }

    private UserModel query(String where, String arg) {
        Cursor c = getReadableDatabase().query("user", new String[]{"json"}, where, new String[]{arg}, null, null, null);
        try {
            // Only the first matching row is used, and no match gives null; the finally block
            // closes the cursor even if parsing throws.
            return c.moveToFirst() ? JsonUtil.Json2T(c.getString(0), UserModel.class) : null;
        } finally {
            c.close();
        }
    }
}
