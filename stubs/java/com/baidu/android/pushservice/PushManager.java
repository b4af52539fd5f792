package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the push service's entry point.
 */
public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
