package com.talvetra.gamesdk.trade;

import android.content.Intent;

/**
 * Stand-in for the pay SDK's outcome of a paid trade: its code and result extras. The stand-in
 * keeps no record of the trade number, SIM or device that the SDK reports.
 */
class TradeResult {
    final int resultCode;
    final Intent data;

    TradeResult(int resultCode, boolean needBindAccount, Intent data, String tradeNo, String imsi,
            String deviceInfo) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
