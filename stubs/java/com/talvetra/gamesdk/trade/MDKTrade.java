package com.talvetra.gamesdk.trade;

import android.content.Context;
import android.content.Intent;

import com.talvetra.gamesdk.exception.MDKException;

/**
 * Stand-in for the pay SDK's entry point. gotoPay opens the project's pay screen,
 * MDKTradeQuickActivity, for the product; the trade's outcome reaches the callback through
 * TradeResultManager.
 */
public class MDKTrade {
    public static final String ACTION_TRADE = "com.talvetra.gamesdk.action.TRADE";

    private static MDKTrade sInstance;

    private int tradeType;
    private TradeIntentCallBack tradeCallBack;

    public static synchronized MDKTrade getInstance() {
        if (sInstance == null) {
            sInstance = new MDKTrade();
        }
        return sInstance;
    }

    /**
     * A trade that the game starts (COMMTRADE) may be retried once again.
     */
    public void gotoPay(String productId, String tradeNo, MDKTradeType type,
            TradeIntentCallBack callBack, Context context) throws MDKException {
        if (callBack == null) {
            throw new MDKException(30215, "支付回调为空");
        }
        tradeCallBack = callBack;
        tradeType = 1;
        if (type == MDKTradeType.COMMTRADE) {
            TradeConfig.setTryAgainDisabled(false);
        }
        context.startActivity(new Intent(context, MDKTradeQuickActivity.class)
                .putExtra("key_product_id", productId).putExtra("key_trade_no", tradeNo));
    }

    /** 2: a quick trade, whose failed payments go to its screen's showQuickPayError. */
    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    int getTradeType() {
        return tradeType;
    }

    public TradeIntentCallBack getTradeCallBack() {
        return tradeCallBack;
    }

    public static class TradeIntentFactory {
        private static final TradeIntentFactory sInstance = new TradeIntentFactory();

        public static TradeIntentFactory getInstance() {
            return sInstance;
        }

        /** The SDK's screen of all payment methods, opened by action. */
        public Intent createTradeIntent(String productId, String tradeNo, Context context) {
            return new Intent(ACTION_TRADE).putExtra("key_product_id", productId)
                    .putExtra("key_trade_no", tradeNo);
        }
    }
}
