package com.talvetra.gamesdk.http.manager;

import android.content.Context;

import com.talvetra.gamesdk.log.MoMoLog;

import java.util.Arrays;

/**
 * Stand-in for the SDK's statistics upload to its maker's server, which is not had: it logs.
 */
public class StatisticsLogHttpManager {
    public void uploadStatisLog(Context context, boolean now, String page, String action,
            Object... params) {
        MoMoLog.i("statistics " + page + "/" + action + " " + Arrays.toString(params));
    }
}
