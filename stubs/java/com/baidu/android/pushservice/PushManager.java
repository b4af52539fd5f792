package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the push service's entry point. startWork binds this app at once, with a user id
 * and a channel id of its own making (the same for the same app and key), and hands the result
 * to the app's PushMessageReceiver as a broadcast, the way the service does. An empty key fails
 * to bind with error 30602.
 */
public class PushManager {
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    public static void startWork(Context context, int loginType, String apiKey) {
        Intent result = new Intent(ACTION_RECEIVE);
        result.setPackage(context.getPackageName());
        result.putExtra("method", "method_bind");
        result.putExtra("app_id", apiKey);
        if (TextUtils.isEmpty(apiKey)) {
            result.putExtra("error_msg", 30602);
        } else {
            String seed = context.getPackageName() + "/" + apiKey;
            result.putExtra("error_msg", 0);
            result.putExtra("user_id", Long.toString(
                    UUID.nameUUIDFromBytes(seed.getBytes()).getMostSignificantBits() >>> 1));
            result.putExtra("channel_id", Long.toString(
                    UUID.nameUUIDFromBytes(seed.getBytes()).getLeastSignificantBits() >>> 1));
        }
        context.sendBroadcast(result);
    }
}
