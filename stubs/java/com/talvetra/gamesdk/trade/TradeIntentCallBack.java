package com.talvetra.gamesdk.trade;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the pay SDK's result callback of a trade.
 */
public interface TradeIntentCallBack {
    void doSuccess(int successCode, Intent intent, Context context);

    void doFail(int failCode, String failMsg, Context context);

    void doCancel(Context context);
}
