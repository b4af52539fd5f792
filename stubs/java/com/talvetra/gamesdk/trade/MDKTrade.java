package com.talvetra.gamesdk.trade;

import android.content.Context;

import com.talvetra.gamesdk.exception.MDKException;

/**
 * Stand-in for the pay SDK's entry point.
 */
public class MDKTrade {
    private static MDKTrade sInstance;

    public static synchronized MDKTrade getInstance() {
        if (sInstance == null) {
            sInstance = new MDKTrade();
        }
        return sInstance;
    }

    public void gotoPay(String productId, String tradeNo, MDKTradeType type,
            TradeIntentCallBack callBack, Context context) throws MDKException {
        throw new MDKException(40100, "支付不可用");
    }
}
