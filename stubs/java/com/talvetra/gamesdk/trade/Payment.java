package com.talvetra.gamesdk.trade;

import android.content.Intent;

/**
 * Stand-in for the pay SDK's payment method of a trade.
 */
abstract class Payment {
    /** Whether the pay server pays for it (requestPayAsync) instead of pay(). */
    protected boolean needAsync = false;

    public void prepare() {
    }

    /** A contract (recurring) payment; the stand-in has none. */
    public boolean isSigned() {
        return false;
    }

    /** A payment with a fee that the payer confirms first; the stand-in has none. */
    public boolean hasFee() {
        return false;
    }

    public abstract boolean isNeedAsync();

    public abstract void getSign() throws Exception;

    public abstract void apiLevalPay() throws Exception;

    public abstract void pay();

    public abstract void onPaySuccess();

    public abstract void onPayFailed(String error_msg);

    public abstract boolean isAvailable();

    public abstract boolean isRecommand();

    public abstract String getFeeStr();

    public abstract boolean isSMSPay();

    public abstract String getDisplayStr();

    protected void resetPayState() {
    }

    /** The result of a failed payment: its trade number, channel and message. */
    protected Intent setClientBannedData(String tradeNo, String channel, String errorMsg) {
        return new Intent().putExtra("trade_number", tradeNo).putExtra("trade_channel", channel)
                .putExtra("trade_error_msg", errorMsg);
    }
}
