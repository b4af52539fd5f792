package com.talvetra.gamesdk.log;

import android.util.Log;

/**
 * Stand-in for the SDK's log.
 */
public class MoMoLog {
    private static final String TAG = "MoMoLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
