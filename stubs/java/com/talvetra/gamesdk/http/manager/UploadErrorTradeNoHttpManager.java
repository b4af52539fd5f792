package com.talvetra.gamesdk.http.manager;

import com.talvetra.gamesdk.log.MoMoLog;

/**
 * Stand-in for the SDK's report of failed trades to its maker's server, which is not had: it
 * logs.
 */
public class UploadErrorTradeNoHttpManager {
    public void uploadErrorTradeNo(String channel, String tradeNumber, String errorMsg) {
        MoMoLog.i("failed trade " + channel + " " + tradeNumber + ": " + errorMsg);
    }
}
