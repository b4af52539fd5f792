package com.talvetra.gamesdk.trade;

import android.content.Intent;

/**
 * Stand-in for the pay SDK's outcome of a paid trade.
 */
class TradeResult {
    final int resultCode;
    final boolean needBindAccount;
    final Intent data;
    final String tradeNo;
    final String imsi;
    final String deviceInfo;

    TradeResult(int resultCode, boolean needBindAccount, Intent data, String tradeNo, String imsi,
            String deviceInfo) {
        this.resultCode = resultCode;
        this.needBindAccount = needBindAccount;
        this.data = data;
        this.tradeNo = tradeNo;
        this.imsi = imsi;
        this.deviceInfo = deviceInfo;
    }
}
