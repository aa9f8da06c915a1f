// Stand-in for Tencent's XG push SDK (a push service: not rebuilt). Registration binds an account
// and answers at once; deliver is its network side, handing a pushed text to the app as a broadcast
// with the action ACTION_PUSH_MESSAGE and the text under "content".
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

public class XGPushManager {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    private static String account;

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        if (account == null || account.trim().isEmpty()) {
            callback.onFail(null, -1, "account is empty");
            return;
        }
        XGPushManager.account = account;
        callback.onSuccess("token-" + account, 0);
    }

    public static String getAccount() {
        return account;
    }

    public static void deliver(Context context, String content) {
        context.sendBroadcast(new Intent(ACTION_PUSH_MESSAGE).setPackage(context.getPackageName()).putExtra("content", content));
    }
}
